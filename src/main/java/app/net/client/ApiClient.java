package app.net.client;

import app.net.message.ApiRequest;
import app.net.message.ApiResponse;

import org.json.JSONException;

/**
 * execute can block and be interrupted; verify takes the raw response string and can throw
 * JSONException.
 */
public interface ApiClient {

    /**
     * 根据请求对象执行一次HTTP请求操作
     *
     * @param request 请求对象
     * @return 服务器响应对象
     */
    ApiResponse execute(ApiRequest request) throws InterruptedException;

    /**
     * 验证返回信息的签名
     *
     * @param response 服务器返回的对象
     * @return 是否验证成功
     */
    boolean verify(String response) throws JSONException;

}
