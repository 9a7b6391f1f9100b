package com.raltafen.dispatch.app.entity;

import java.io.Serializable;

/**
 * Plain result of an operation: {"status": true|false, "message": "..."}. Build it with
 * {@link BaseResponseBuilder}.
 */
public class BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    //是否成功
    private boolean status;

    //提示信息
    private String message;

    public BaseResponse() {
    }

    public BaseResponse(boolean status, String message) {
        this.status = status;
        this.message = message;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Factories of success (status true) and failure (status false) responses.
     */
    public static class BaseResponseBuilder {

        private BaseResponseBuilder() {
        }

        public static BaseResponse buildSuccess(String message) {
            return new BaseResponse(true, message);
        }

        public static BaseResponse buildFailed(String message) {
            return new BaseResponse(false, message);
        }
    }
}
