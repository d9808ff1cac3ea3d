/*
 * Names the request kinds; each request class returns its constant's ordinal as its id, so the
 * declaration order defines the ids.
 */
package com.norrefen.infrastructure.request;

public enum WinkRequest
{
    Register,
    VerifyMobilePhone,
    GetCountries,
    UpdateUserDataRequest,
    GetConversations,
    GetNearBy,
    GetWinks,
    PostWink,
    PutWink,
    DeleteWink,
    PostMessage,
    GetMessages,
    StartTyping,
    GetUndeliveredMessages,
    UpdateMessageStatus,
    Logout,
    PostPictures,
    GetUser, BlockUser
}
