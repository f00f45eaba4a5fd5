package com.talranix.hengkangnutrition;

import com.talranix.hengkangnutrition.app.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * GetMSGCode's failures as the register screen shows them: the server out of reach, a server
 * error and an answer that can't be parsed. The app's GET requests are routed, through a proxy,
 * to a socket that plays that server.
 */
public class SmsCodeFailureTest extends JobTest {

	@Test
	public void failedSmsRequestsShowTheirToasts() throws Exception {
		Loginactivity login = loginScreen();
		click(login, R.id.btnRegedit);
		RegisterActivity register = next(login);
		type(register, R.id.et_userPrint, newPhone());

		ServerSocket closed = new ServerSocket(0);
		closed.close();
		sendCodeThrough(register, closed.getLocalPort(), "请求超时o..o");
		sendCodeThrough(register, answering("<root><result code=\"500\" msg=\"\"/></root>"), "服务器错误o..o");
		sendCodeThrough(register, answering("<root><result code="), "数据解析异常o..o");
	}

	private static void sendCodeThrough(RegisterActivity register, int port, String toast) {
		ProxySelector original = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			click(register, R.id.btn_sendCode);
			waitForToast(toast);
		} finally {
			ProxySelector.setDefault(original);
		}
	}

	/** A socket that answers every HTTP request with this body. */
	private static int answering(String body) throws IOException {
		ServerSocket server = new ServerSocket(0);
		Thread thread = new Thread(() -> {
			while (true) {
				try (Socket socket = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					while (!in.readLine().isEmpty()) {
					}
					byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
					OutputStream out = socket.getOutputStream();
					out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml\r\nContent-Length: " + bytes.length
							+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
					out.write(bytes);
				} catch (IOException e) {
					return;
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return server.getLocalPort();
	}
}
