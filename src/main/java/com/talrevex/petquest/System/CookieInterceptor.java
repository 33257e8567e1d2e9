/*
 * Runs around every request made through API. It builds a Cookie header from the rememberMe and
 * SID values held by PetQuestApplication and sets a fixed User-Agent. It then sends the request,
 * resends it while the server answers 408, and copies any new rememberMe and SID values from
 * Set-Cookie back into the application, so the next request carries them.
 */
package com.talrevex.petquest.System;

import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * This class is used to inject cookie into each API request.
 */


@EBean(scope = EBean.Scope.Singleton)
public class CookieInterceptor implements ClientHttpRequestInterceptor {
    @App
    PetQuestApplication petQuestApplication;

    /**
     * Sent unchanged on every request; public and static, so any class can read or replace it.
     */
    public static String uaString = "Mozilla/5.0 (Linux; U; Android 4.4.4; zh-cn; L39h Build/14.4.A.0.133) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/39.0.0.0 Mobile Safari/537.36";

    @Override
    public ClientHttpResponse intercept(HttpRequest httpRequest, byte[] bytes, ClientHttpRequestExecution clientHttpRequestExecution) throws IOException {
        HttpHeaders headers = httpRequest.getHeaders();

        // With both values set the header becomes "rememberMe=abc;SID=xyz"; with neither set it
        // stays empty, and set still replaces any earlier Cookie header.
        String cookieHeader = "";
        if (petQuestApplication.getCookie() != null) {
            cookieHeader = "rememberMe=" + petQuestApplication.getCookie() + ";";
        }
        if (petQuestApplication.getSID() != null) {
            cookieHeader = cookieHeader + "SID=" + petQuestApplication.getSID();
        }
        headers.set("Cookie", cookieHeader);
        headers.set("User-Agent", uaString);
        ClientHttpResponse response = clientHttpRequestExecution.execute(httpRequest, bytes);

        /**
         * resend the request while the response status is "request timeout", at most 9 more times
         */
        int retryCount = 1;
        // The first send counts as attempt 1, so a server that keeps answering 408 gets at most 10
        // requests in total, and the last response is returned.
        while (response.getStatusCode() == HttpStatus.REQUEST_TIMEOUT && retryCount < 10) {
            response = clientHttpRequestExecution.execute(httpRequest, bytes);
            retryCount++;
        }

        /**
         * save cookie
         */
        if (response.getHeaders().containsKey("Set-Cookie")) {
            List<String> cookies = response.getHeaders().get("Set-Cookie");

            String rememberMe = "";
            String SID = "";

            // If several cookies match, the last one wins; a single string containing both names
            // sets both.
            for (String cookie : cookies) {
                if (cookie.contains("rememberMe=")) {
                    rememberMe = cookie;
                }
                if (cookie.contains("SID=")) {
                    SID = cookie;
                }
            }

            // replace removes only the name prefix, so anything after the value in the header
            // string is kept as part of the stored value.
            rememberMe = rememberMe.replace("rememberMe=", "");
            SID = SID.replace("SID=", "");

            // An empty result means no matching cookie, so the value already stored is kept.
            if (!rememberMe.equals("")) {
                petQuestApplication.setCookie(rememberMe);
            }

            if (!SID.equals("")) {
                petQuestApplication.setSID(SID);
            }
        }


        return response;
    }
}
