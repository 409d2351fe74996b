/*
 * Turns an upload response into text: it takes the response from the ResponseHolder, returns null
 * when it is missing or not a Response, and otherwise converts the body's bytes with
 * StringUtils.byte2Str.
 */
package com.huawei.hms.network.file.transfer;

import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.network.file.api.Converter;
import com.huawei.hms.network.file.core.task.ResponseHolder;
import com.huawei.hms.network.file.upload.api.BodyRequest;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.Closeable;
import java.io.IOException;

/**
 * Response string converter
 *
 */
public final class ResponseStringConverter implements Converter<BodyRequest, String> {
    @Override
    public String convertResponse(BodyRequest bodyRequest, ResponseHolder resquestTask) throws IOException {
        Closeable responseClosable = resquestTask.getResponse();
        // instanceof is already false for null, so either check alone sends a missing response to
        // the null result.
        if (responseClosable == null || !(responseClosable instanceof Response)) {
            return null;
        }
        ResponseBody responseBody = (ResponseBody) ((Response) responseClosable).getBody();
        return StringUtils.byte2Str(responseBody.bytes());
    }
}
