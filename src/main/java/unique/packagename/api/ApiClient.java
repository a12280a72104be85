/*
 * Sends each request with Basic authorization built from the current account. Form POST, JSON POST
 * and GET all go through call, which sends a body only when one is given. A status outside 2xx
 * throws StatusException with the code; otherwise the whole response body is returned as one
 * string.
 */
package unique.packagename.api;

import android.util.Base64;

import com.voipswitch.account.Account;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import unique.packagename.VippieApplication;

/** Calls the web API over HTTP as the current account (Basic auth). */
public class ApiClient
{
	/** A non-2xx answer. */
	public static class StatusException extends IOException
	{
		/**
		 * The HTTP status code of the answer, for example 404.
		 */
		public final int status;

		StatusException(int status)
		{
			super("HTTP " + status);
			this.status = status;
		}
	}

	/** POSTs the pairs form-encoded. */
	public String post(List<BasicNameValuePair> params, String url) throws IOException
	{
		StringBuilder form = new StringBuilder();
		for (BasicNameValuePair pair : params)
		{
			// "&" goes only before the second and later pairs; pairs (a,"x y") and (b,"1") give
			// "a=x+y&b=1".
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
				.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		return call(url, "application/x-www-form-urlencoded", form.toString());
	}

	public String post(String url, JSONObject json) throws IOException
	{
		return call(url, "application/json", json.toString());
	}

	public String get(String url) throws IOException
	{
		return call(url, null, null);
	}

	/** GETs, or POSTs the body when there is one; returns the answer's body. */
	private String call(String url, String contentType, String body) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			Account account = VippieApplication.getAccount();
			connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(
				(account.getLogin() + ":" + account.getPassword()).getBytes(), Base64.NO_WRAP));
			// A null body means GET; setDoOutput makes HttpURLConnection send a POST.
			if (body != null)
			{
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				connection.getOutputStream().write(body.getBytes("UTF-8"));
			}
			int status = connection.getResponseCode();
			// Integer division keeps the hundreds digit: 204 / 100 = 2 passes, 302 / 100 = 3
			// throws.
			if (status / 100 != 2)
			{
				throw new StatusException(status);
			}
			// The "\\A" delimiter makes the whole stream a single token; an empty body yields "".
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		}
		finally
		{
			// Runs even when a StatusException or I/O error is thrown, so the connection is always
			// released.
			connection.disconnect();
		}
	}
}
