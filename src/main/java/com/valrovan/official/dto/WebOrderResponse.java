package com.valrovan.official.dto;

/**
 * The pay page of a web order and the script to run in it.
 */
public class WebOrderResponse extends BaseResponse {
    public Data data;

    public static class Data {
        private String url;
        private String hackjs;

        public String getUrl() {
            return url;
        }

        public String getHackjs() {
            return hackjs;
        }
    }
}
