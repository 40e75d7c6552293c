/*
 * Top-level object Gson builds from the ad server's JSON reply: a code and message plus the ad
 * payload, whose JSON key is data while its getter is getMobwithAdData.
 */
package com.prilatec.sdk.adapter.mobwith.data;

public class MobwithResponse {
    private String code; // 응답 코드
    private String message; // 응답 메시지
    private MobwithAdData data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public MobwithAdData getMobwithAdData() {
        return data;
    }

    @Override
    public String toString() {
        return "MobwithDataModel{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
