// Stand-in for the 9game payment SDK's response: a type, data and a message.
package com.ninegame.payment.sdk;

public class Response {
    private final int type;
    private final String data;
    private String message;

    public Response(int type, String data, String message) {
        this.type = type;
        this.data = data;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
