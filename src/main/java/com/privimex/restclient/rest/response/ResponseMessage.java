/*
 * Parcelable status sent back from a request: a code, a readable label and optional request data.
 * Static factories supply fixed code and label pairs for common failures. RequestIntentService
 * puts an instance into the bundle it sends to the caller's ResultReceiver.
 */
package com.privimex.restclient.rest.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ResponseMessage implements Parcelable {

    private String mResponseCode;
    private String mResponseLabel;
    private String mRequestData;

    public ResponseMessage(String code, String label) {
        mResponseCode = code;
        mResponseLabel = label;
    }

    /**
     * The two-argument form leaves request data null, which is parcelled as a null array entry.
     */
    public ResponseMessage(String code, String label, String requestData) {
        this(code, label);
        this.mRequestData = requestData;
    }

    public String getResponseCode() {
        return mResponseCode;
    }

    public String getResponseLabel() {
        return mResponseLabel;
    }

    public String getRequestData(){
        return mRequestData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All three fields go out as one string array in the order code, label, request data; the
        // Parcel constructor reads them back by those indexes, so the two must change together.
        dest.writeStringArray(new String[]{mResponseCode, mResponseLabel,mRequestData});
    }

    public ResponseMessage(Parcel in) {
        // The array needs exactly three slots to match what writeToParcel wrote; readStringArray
        // rejects an array of a different length.
        String[]data = new String[3];
        in.readStringArray(data);

        mResponseCode = data[0];
        mResponseLabel = data[1];
        mRequestData = data[2];
    }

    /**
     * Required by Parcelable so the message can be rebuilt when the result bundle is read on the
     * receiving side.
     */
    public static final Parcelable.Creator<ResponseMessage> CREATOR = new Parcelable.Creator<ResponseMessage>() {
        @Override
        public ResponseMessage createFromParcel(Parcel in) {
            return new ResponseMessage(in);
        }

        @Override
        public ResponseMessage[] newArray(int size) {
            return new ResponseMessage[size];
        }
    };

    public static ResponseMessage noInternetResponse() {
        return new ResponseMessage("noInternet", "Sin conexion a internet");
    }

    public static ResponseMessage timeoutResponse() {
        return new ResponseMessage("timeout", "Request timed out");
    }

    public static ResponseMessage unknownErrorResponse() {
        return new ResponseMessage("unknownerror", "Unknown error");
    }

    public static ResponseMessage undefinedRequestResponse() {
        return new ResponseMessage("undefinedRequest", "Undefined Request");
    }

    public static ResponseMessage jsonExceptionResponse() {
        return new ResponseMessage("jsonException", "JSON parsing exception");
    }

    /**
     * The code is always httpError and the caller's text becomes the label.
     */
    public static ResponseMessage errorWithHTTPStatus(String message) {
        return new ResponseMessage("httpError", message);
    }

}
