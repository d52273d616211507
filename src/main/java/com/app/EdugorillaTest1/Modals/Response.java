/*
 * Immutable holder for the API envelope that ApiClient parses: the status flag, the message and
 * the inner result, whose data stays raw JSON text.
 */
package com.app.EdugorillaTest1.Modals;

public class Response {

    private final boolean status;
    private final String msg;
    private final Result result;

    public Response(boolean status, String msg, String data) {
        this.status = status;
        this.msg = msg;
        // Result is always built, so getResult never returns null, though data may be empty.
        this.result = new Result(data);
    }

    public boolean getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {

        private final String data;

        Result(String data) {
            this.data = data;
        }

        /** The JSON text of "data". */
        public String getData() {
            return data;
        }
    }
}
