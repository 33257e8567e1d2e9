/*
 * Wraps a backend reply: Jackson fills status and puts the payload into result, typed by the type
 * argument the caller reads it with. Either stays null when the JSON lacks it.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 网络链接接收数据模板：{status:{error, message}, result}。
 * An error of 0 means success; otherwise message tells why.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseTemp<T> {

    private Status status;

    private T result;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    /**
     * 返回状态
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Status {

        /**
         * Integer, so a missing error key leaves null, which is neither 0 nor a failure code.
         */
        private Integer error;

        private String message;

        public Integer getError() {
            return error;
        }

        public void setError(Integer error) {
            this.error = error;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
