/*
 * Exercises the service at the URL given in the ip4c.websvc.url system property, in two ways.
 * test1 puts app_key, app_auth_token, method, timestamp, sign and a JSON data array into a
 * parameter map, sends it through HttpSubmit and parses the reply as BaseResponse. test2 posts a
 * JSON array body directly with Apache HttpClient, puts the same parameters in the query string,
 * and prints the reply. Both tests need a reachable service.
 */
package com.belnonix.ip4c.web.utils;

import com.alibaba.fastjson.JSON;
import com.belnonix.ip4c.web.entity.BaseResponse;
import com.belnonix.ip4c.web.http.HttpRequest;
import com.belnonix.ip4c.web.http.HttpSubmit;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.junit.Assert;
import org.junit.Test;

/**
 * HttpSubmit 测试
 *
 */
public class HttpSubmitTest 
{
	/**
	 * 接口联调
	 * @throws Exception
	 */
	public void test1() throws Exception  
	{
		// The authentication parameters and data all go in one map, which HttpRequest takes
		// together with the POST method.
		Map<String, String> params = new HashMap<String, String>();
		//设置数字签名
		params.put("app_key", "app_key");
		params.put("app_auth_token", "app_auth_token");
		params.put("method", "test");
		params.put("timestamp", "timestamp");
		// sign is sent exactly as given; the test computes no signature over the other parameters.
		params.put("sign", "sign");//数字签名
		// data holds a JSON array with one document, whose items, boxs and boxdtl arrays nest the
		// line and box details.
		params.put("data", "[{\"actType\":\"SLO\",\"unitCode\":\"1061\",\"warehCode\":\"D001-1061\",\"taskDocType\":\"SLO\",\"taskDocUnit\":\"1061\",\"taskDocNum\":\"00049966\",\"docDate\":\"2017-06-04 15:39:22.490\",\"fsclDate\":null,\"exSysCode\":\"FLUX\",\"exDocNum\":\"SO170604016\",\"bxiEnabled\":\"F\",\"boxReqd\":\"F\",\"boxSchd\":\"F\",\"lgcWarehCode\":\"D001-1061\",\"locCode\":null,\"instStl\":\"F\",\"delivMthd\":null,\"delivPstd\":null,\"delivAddr\":null,\"rfsKind\":null,\"rfsRsn\":null,\"rfsDesc\":null,\"fwdrCode\":null,\"trkNum\":null,\"freePstg\":null,\"freight\":null,\"weight\":null,\"volume\":null,\"pieces\":null,\"content\":null,\"ttlQty\":20.00000000,\"ttlBox\":null,\"ttlVal\":null,\"oprCode\":\"FLUXEDI\",\"opTime\":\"2017-06-04 15:57:43.733\",\"remarks\":\"sdfsdfsfsfs\",\"userdefine1\":null,\"userdefine2\":null,\"userdefine3\":null,\"userdefine4\":null,\"userdefine5\":null,\"userdefine6\":null,\"userdefine7\":null,\"userdefine8\":null,\"userdefine9\":null,\"items\":[{\"prodCode\":\"66103161009406S\",\"unitPrice\":0,\"discRate\":null,\"fnlPrice\":10,\"taxRate\":null,\"qty\":10,\"val\":null,\"remarks\":null,\"userdefine1\":null,\"userdefine2\":null,\"userdefine3\":null,\"userdefine4\":null,\"userdefine5\":null},{\"prodCode\":\"66103161009406M\",\"unitPrice\":0,\"discRate\":null,\"fnlPrice\":10,\"taxRate\":null,\"qty\":10,\"val\":null,\"remarks\":null,\"userdefine1\":null,\"userdefine2\":null,\"userdefine3\":null,\"userdefine4\":null,\"userdefine5\":null}],\"boxs\":[{\"boxCode\":\"SO170604016#001\",\"boxStdCode\":null,\"bxiEnabled\":\"F\",\"uidEnabled\":\"F\",\"satId\":\"F\",\"ttlQty\":13,\"remarks\":null,\"userdefine1\":null,\"userdefine2\":null,\"userdefine3\":null},{\"boxCode\":\"SO170604016#002\",\"boxStdCode\":null,\"bxiEnabled\":\"F\",\"uidEnabled\":\"F\",\"satId\":\"F\",\"ttlQty\":7,\"remarks\":null,\"userdefine1\":null,\"userdefine2\":null,\"userdefine3\":null}],\"boxdtl\":[{\"boxCode\":\"SO170604016#001\",\"prodUid\":\"F\",\"prodCode\":\"66103161009406M\",\"qty\":10,\"remarks\":null,\"userdefine1\":null,\"userdefine2\":null,\"userdefine3\":null},{\"boxCode\":\"SO170604016#001\",\"prodUid\":\"F\",\"prodCode\":\"66103161009406S\",\"qty\":3,\"remarks\":null,\"userdefine1\":null,\"userdefine2\":null,\"userdefine3\":null},{\"boxCode\":\"SO170604016#002\",\"prodUid\":\"F\",\"prodCode\":\"66103161009406S\",\"qty\":7,\"remarks\":null,\"userdefine1\":null,\"userdefine2\":null,\"userdefine3\":null}]}]");//数据
		//指定请求的URL地址
		HttpRequest httpsRequest = new HttpRequest(System.getProperty("ip4c.websvc.url"), "POST", params);
		//获取服务器应答数据内容
		String responseEntity = HttpSubmit.getInstance().execute(httpsRequest);
		//对服务器应答的json内容进行解析
		if (null != responseEntity && responseEntity.length() > 0) {
			// This branch runs only for a non-empty reply; a null or empty reply ends the test
			// with no assertion at all.
			System.out.println(responseEntity);
			// fastjson maps the reply's JSON properties onto BaseResponse by name.
			BaseResponse returnObj = JSON.parseObject(responseEntity, BaseResponse.class);
			// 'T' is the success flag, the same value Ip4cValidator writes for requests that pass.
			Assert.assertEquals("T", returnObj.getIsSuccess());
		}
	}

    @Test
    public void test2() throws UnsupportedOperationException, IOException {
    	// Declared before the try so the finally block can release it even if the constructor call
    	// never ran.
    	HttpPost httpPost = null;
		// Client built with default settings; the finally block closes it.
		CloseableHttpClient httpClient = HttpClients.custom().build();
		try {
			
			// The parameters travel in the query string, so the body carries only the JSON array.
			// With the property unset, string concatenation makes the URL start with "null".
			String urlPath = System.getProperty("ip4c.websvc.url") + "?app_key=1&app_auth_token=1&method=delivTaskResult&timestamp=timestamp&sign=sign";
			httpPost = new HttpPost(urlPath);
	    	// StringEntity(String) sends the text as text/plain in ISO-8859-1. This body is plain
	    	// ASCII, so that encoding loses no characters.
	    	httpPost.setEntity(new StringEntity(
	    			"[{\"delivMthd\":\"\",\"ttlBox\":\"\",\"tfnType\":\"\",\"oprCode\":\"\",\"ttlQty\":\"3.00000000\",\"remarks\":\"\",\"delivWarehCode\":\"D002-1061\",\"rcvUnitCode\":\"1061\",\"unitHierId\":\"\",\"delivUnitCode\":\"1061\",\"docDate\":\"2017-06-02\",\"ttlTax\":\"\",\"ttlVal\":\"\",\"unitCode\":\"1061\",\"reqdDate\":\"\",\"opTime\":\"\",\"userdefine8\":\"\",\"userdefine9\":\"\",\"rcvWarehCode\":\"D003-1061\",\"userdefine6\":\"\",\"userdefine7\":\"\",\"fsclDate\":\"\",\"items\":[{\"val\":\"0\",\"taxRate\":\"0\",\"prodCode\":\"66103161009406S\",\"unitPrice\":\"0\",\"qty\":\"3.00000000\",\"remarks\":\"\",\"discRate\":\"0\",\"fnlPrice\":\"0\",\"userdefine5\":\"\",\"userdefine4\":\"\",\"userdefine3\":\"\",\"userdefine2\":\"\",\"userdefine1\":\"\"}],\"userdefine5\":\"\",\"userdefine4\":\"\",\"boxs\":[],\"bxiEnabled\":\"F\",\"userdefine3\":\"\",\"userdefine2\":\"\",\"userdefine1\":\"\",\"boxdtl\":[]}]"
	    			));

			// execute can throw IOException, which the method declares, and the finally block
			// still does the cleanup.
			CloseableHttpResponse response = httpClient.execute(httpPost);
			// Any status other than 200 fails the test before the body is read.
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new RuntimeException("StatusCode="+response.getStatusLine().getStatusCode());
			}
			
			// 解析返回结果
            HttpEntity entity = response.getEntity();
            if(entity != null) {
            	// The entity's content stream goes to RequestUtils.getInputStreamBytes, and a null
            	// result prints nothing.
            	byte[] responseBytes = RequestUtils.getInputStreamBytes(entity.getContent());
            	
                if(responseBytes != null) {
                	// Decodes the reply as UTF-8. No assertion follows, so this test fails only on
                	// an exception or a non-200 status.
                	System.out.println(new String(responseBytes, "utf-8"));
                }
            }
		}
		finally {
			// Runs even when execute or the status check throws, so the connection is always
			// released and the client closed.
			if(httpPost != null) httpPost.releaseConnection();
			// close sits outside any try, so an IOException from it propagates out of the test.
			httpClient.close();
		}
    }
}
