/*
 * Gson fills one page of a paged user listing: the total count, the total pages, the current page
 * number and that page's users. The counts default to 0 and the users to null when their keys are
 * absent.
 */
package com.norrefen.infrastructure.responseDTO;

import com.google.gson.annotations.SerializedName;
import com.norrefen.domain.model.User;

public class NearByDTO {
   
   @SerializedName("totalCount")
   protected long mTotalCount;
   
   @SerializedName("totalPages")
   protected long mTotalPages;
   
   @SerializedName("page")
   protected long mPage;
   
   @SerializedName("users")
   protected User[] mUsers;
   
   public NearByDTO() {}
   
   public long getTotalCount() { return mTotalCount; }
   
   public long getTotalPages() { return mTotalPages; }
   
   public long getCurrentPage() { return mPage; }
   
   public User[] getUsers() { return mUsers; }
}
