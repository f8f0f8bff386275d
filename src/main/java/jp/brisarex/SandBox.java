/*
 * Acts as the process security manager: it grants most permissions and restricts a few by
 * inspecting the call stack. A shared, synchronized map keyed by fully qualified class name holds
 * one PermissionCollection per class. The constructor seeds that map, addReceiver extends it, and
 * the static checks look up each stack frame's class name in it. A socket connection to a host
 * other than an empty one or "localhost" needs a JpSocket-family class or a socket-privileged
 * class among the callers.
 */
package jp.brisarex;

import java.lang.reflect.ReflectPermission;
import java.net.SocketPermission;
import java.security.AccessController;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.SecurityPermission;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>セキュリティ管理を行うクラスです</p>
 */
public class SandBox extends SecurityManager {

	/** ソケットパーミッション */
	public static final SocketPermission SOCKET_PARMISSION = new SocketPermission("*", "accept,connect,listen");
	/** レシバーパーミッション */
	public static final ReceiverPermission RECEIVER_PARMISSION = new ReceiverPermission();
	/** パーミッションを付与されたクラスのリスト */
	private static Map classMap;

	/**
	 * <p>インスタンスです。</p>
	 */
	private static SandBox instance;

	/**
	 * <p>コンストラクターです。</p>
	 */
	private SandBox() {
		//常時ソケット接続可能とするクラス
		addPrivilege("java.net.InetAddress", SOCKET_PARMISSION);
		// This stream class gets the receiver permission rather than the socket one, so it counts
		// for isNetworkedProcess but not for isPrivilegedSocket.
		addPrivilege("jp.brisarex.socket.MonitoringInputStream", RECEIVER_PARMISSION);
		addPrivilege("java.net.URL", SOCKET_PARMISSION);
		addPrivilege("java.net.URLConnection", SOCKET_PARMISSION);
		addPrivilege("java.net.HttpURLConnection", SOCKET_PARMISSION);
		addPrivilege("java.net.JarURLConnection", SOCKET_PARMISSION);
		addPrivilege("sun.net.www.http.HttpClient", SOCKET_PARMISSION);

		// Keys are compared with stack-frame class names exactly, so this entry matches only a
		// frame whose class name is this exact string.
		addPrivilege("SUN", SOCKET_PARMISSION);
	}

	/**
	 * <p>SandBoxクラスのインスタンスを取得します。</p>
	 * @return SandBoxクラスのインスタンス
	 */
	protected static SandBox getInstance() {
		// The first call builds the instance and so seeds the privilege map; later calls return
		// the same object.
		if (instance==null) {
			instance = new SandBox();
		}
		return instance;
	}

	/**
	 * <p>パーミッションが設定されたクラスのマップを取得します。</p>
	 * @return パーミッションが設定されたクラスのマップ
	 */
	private static Map getMap() {
		if (classMap == null ) {
			// Created on first use and wrapped so that each single get or put call is
			// synchronized.
			classMap = Collections.synchronizedMap(new HashMap());
		}
		return classMap;
	}

	/**
	 * <p>指定されたクラスが持つパーミッションを取得します。</p>
	 * @param className クラスのフルネーム
	 * @return クラスのフルネームに対応するパーミッション
	 */
	private static PermissionCollection getPermissions(String className) {
		// An unknown class name gets an empty Permissions registered under it, so callers add to
		// the same collection that later lookups return.
		if (getMap().get(className) == null) {
			PermissionCollection pc = new Permissions();
			getMap().put(className, pc);
			return pc;
		} else {
			return (PermissionCollection)getMap().get(className);
		}
	}

	/**
	 * <p>セキュリティパーミッションを設定します</p>
	 * @param p 設定するパーミッション
	 */
	public void checkPermission(Permission p) throws SecurityException {

		// Created only to capture the current call stack for the SecurityPermission branch.
		Throwable t = new Throwable();

		// Only the SocketPermission and SecurityPermission branches, and the RuntimePermission branch
		// for replacing the manager or for a class loader made by a jar unit, can throw. Every other
		// permission is granted.
		if (p instanceof SocketPermission) {
			// An empty host or "localhost" is always allowed, with or without a port. Any other host
			// needs a JpSocket class or a socket-privileged class on the call stack.
			String strHost = p.getName().split(":")[0];
			// For a name such as "remotehost:80" the host is "remotehost" and the caller checks
			// below apply; "localhost:8080" gives "localhost" and ":0" gives "", and both pass
			// without any caller check.
			if ( (!strHost.equals("")) && (!strHost.equals("localhost"))) {
				// JpSocket-family callers are tested first; failing that, any caller class holding
				// the socket permission is accepted.
				if (isJpSocket()) {
					LogPrint.setLogPrint("JpSocketは例外的に接続を許可されます。", LogPrint.DEBUG);
				} else if (isPrivilegedSocket()) {
					LogPrint.setLogPrint("特権を与えられたクラスなので接続を許可されます。", LogPrint.DEBUG);
				} else {
					LogPrint.setLogPrint("通常のソケットを利用したネットワーク接続は許可されません。", LogPrint.ERR);
					LogPrint.setLogPrint("jp.brisarex.socketパッケージ内の各種Socketクラスを利用してください。", LogPrint.ERR);
					throw new SecurityException();
				}
			} else {
				LogPrint.setLogPrint("ローカル接続なので接続を許可されます。", LogPrint.DEBUG);
			}
		} else if (p instanceof SecurityPermission) {

			//相当程度どうでもいいパーミッション
			StackTraceElement[] ste = t.getStackTrace();
			// These property names pass without any log entry or stack check.
			if(p != null && p.getName() != null &&  (
				   p.getName().equals("getProperty.networkaddress.cache.ttl")
				|| p.getName().equals("getProperty.networkaddress.cache.negative.ttl")
				|| p.getName().equals("getProperty.securerandom.source")
				|| p.getName().equals("putProviderProperty.SUN") )
			){
				return;
			}
			LogPrint.setLogPrint("セキュリティパーミッションの変更は許可されません。", LogPrint.ERR);

			// 呼び出し元に Simplex クラスが含まれる場合は例外とする。
			for(int count = ste.length - 1 ; count >= 0; count-- ){
				if (ste[count].getClassName().equals("jp.brisarex.Simplex")) {
					return;
				}
			}

			throw new SecurityException();
		} else if (p instanceof RuntimePermission) {

			// プロセスの終了はTerminatorを利用して強制終了させる。
			// JDKはパーミッション名を"exitVM.<終了コード>"とする。
			if (p.getName().startsWith("exitVM")) {
				// The branch does not return after Terminator runs doQuit on the units, so the
				// exit permission is then granted.
				Terminator.getInstance().terminate();
			}

			// セキュリティマネージャの差し替えと、Jarのユニットによるクラスローダーの作成は許可しない。
			if (p.getName().equals("setSecurityManager")
					|| (p.getName().equals("createClassLoader") && isJarUnitProcess())) {
				// createClassLoader is refused only when isJarUnitProcess finds a jar-loaded unit
				// among the callers; other callers may still create class loaders.
				LogPrint.setLogPrint("セキュリティマネージャの変更とユニットによるクラスローダーの作成は許可されません。", LogPrint.ERR);
				throw new SecurityException();
			}

		} else if (p instanceof ReflectPermission) {

			// リフレクションパーミッションは許可する
		} else {

			// それ以外のものは無視
		}

	}


	/**
	 * <p>Jarから読み込んだユニットのクラスが呼び出し元にあるかを判断します。</p>
	 * 特権ブロック(AccessController)より先の呼び出し元は、JDK内部の処理として見ません。
	 * @return Jarのユニットからの呼び出しであればtrue、そうでなければfalseを返します。
	 */
	private boolean isJarUnitProcess() {
		Class[] cls = getClassContext();
		// Index 0 is the innermost frame; the scan stops at AccessController, so frames outside a
		// privileged block are not examined.
		for (int count = 0; count < cls.length && cls[count] != AccessController.class; count++) {
			if (cls[count].getClassLoader() instanceof URLUnitLoader) {
				return true;
			}
		}
		return false;
	}

	/**
	 * <p>クラスに対してパーミッションを追加します。</p>
	 * @param className パーミッションを設定するクラスの完全修飾名
	 * @param permission 追加したいパーミッション
	 */
	private static void addPrivilege(String  className, Permission permission) {
		PermissionCollection pc = getPermissions(className);
		// Adding is skipped when the collection already implies the permission, so a repeated call
		// leaves it unchanged.
		if( ! pc.implies(permission) ){
			pc.add(permission);
		}
	}

	/**
	 * <p>クラスが持つパーミッションを確認します。</p>
	 * @param className パーミッションを確認するクラスのフルクラス名
	 * @param permission 確認したいパーミッション
	 * @return 持っていればtrue、持っていなければfalseを返します。
	 */
	private static boolean isPrivileged(String className, Permission permission) {
		Map map = getMap();
		// An unregistered class is refused without creating an entry, so these lookups never grow
		// the map.
		if (map.get(className) != null) {
			PermissionCollection pc = (PermissionCollection)map.get(className);
			return pc.implies(permission);
		} else {
			return false;
		}
	}

	/**
	 * <p>ネットワーク系プロセスであるかを判断します。</p>
	 * @return ネットワーク系プロセスであればtrue、そうでなければfalseを返します。
	 */
	public static boolean isNetworkedProcess() {
		StackTraceElement[] ste = new Throwable().getStackTrace();

		// Starting at index 2 skips this method's own frame and its direct caller's frame, so the
		// search begins at the caller's caller.
		for (int count = 2; count < ste.length; count++) {
			if (isPrivileged(ste[count].getClassName(), SOCKET_PARMISSION)) {
				return true;
			}
			if (isPrivileged(ste[count].getClassName(), RECEIVER_PARMISSION)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * <p>ソケットを作成できるプロセスであるかを判断します。</p>
	 * @return ソケットを作成できるプロセスであればtrue、そうでなければfalseを返します。
	 */
	public static boolean isPrivilegedSocket() {
		StackTraceElement[] ste = new Throwable().getStackTrace();

		// Same frame range as isNetworkedProcess, but only the socket permission counts.
		for (int count = 2; count < ste.length; count++) {
			if (isPrivileged(ste[count].getClassName(), SOCKET_PARMISSION)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * <p>JpSocketからの呼び出しかを判断します。</p>
	 * @return JpSocketからの呼び出しであればtrue、そうでなければfalseを返します。
	 */
	public static boolean isJpSocket() {
		StackTraceElement[] ste = new Throwable().getStackTrace();

		for (int count = 2; count < ste.length; count++) {
			// Any one of these five socket class names in a frame from index 2 onward is enough.
			if (ste[count].getClassName().equals("jp.brisarex.socket.JpSocket")) {
				return true;
			} else if (ste[count].getClassName().equals("jp.brisarex.socket.JpSSLSocket")) {
				return true;
			} else if (ste[count].getClassName().equals("jp.brisarex.socket.JpServerSocket")) {
				return true;
			} else if (ste[count].getClassName().equals("jp.brisarex.socket.JpDatagramSocket")) {
				return true;
			} else if (ste[count].getClassName().equals("jp.brisarex.socket.JpMulticastSocket")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * <p>指定されたクラスにレシーバのパーミッション追加します。</p>
	 * @param className レシーバパーミッションを与える対象クラスのフルネーム
	 */
	public static void addReceiver(String className) {
		// Registers the class through getPermissions if it is new; a repeat call adds nothing.
		PermissionCollection pc = getPermissions(className);
		if(! pc.implies(RECEIVER_PARMISSION)) {
			pc.add(RECEIVER_PARMISSION);
		}
	}
}
