package com.raltafen.dispatch.app.entity;

import java.io.Serializable;

/**
 * Result of an operation with an optional payload: {"status", "message", "data"}. data holds
 * whatever the caller puts there, usually a fastjson JSONObject or JSONArray.
 */
public class OperationStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    //是否成功
    private boolean status;

    //提示信息
    private String message;

    //返回数据
    private Object data;

    public OperationStatus() {
    }

    public OperationStatus(boolean status, String message) {
        this.status = status;
        this.message = message;
    }

    public static OperationStatus success(String message) {
        return new OperationStatus(true, message);
    }

    public static OperationStatus fail(String message) {
        return new OperationStatus(false, message);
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

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
