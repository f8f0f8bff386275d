/*
 * A named permission with no actions that marks classes allowed to receive network messages; every
 * instance equals and implies every other.
 */
package jp.brisarex;

import java.security.Permission;

/**
 * <p>ネットワーク経由の接続があった時に、各ユニットを呼び出すためのメッセージリスナーの利用権限を
 * あらわすPermissionのクラスです。</p>
 */
public class ReceiverPermission extends Permission{
	
	/**
	 * <p>コンストラクタです。</p>
	 */
	public ReceiverPermission(){
		super("Receiver");
	}

	/**
	 * <p>Hashcodeとして、常に0を返します。</p>
	 */
	public int hashCode(){
		// Returning one constant for every instance keeps hashCode consistent with equals, which
		// treats all instances as equal.
		return 0;
	}
	
	/**
	 * <p>指定されたオブジェクトがインスタンスである時にtrueを返します。</p>
	 * @param obj
	 */
	public boolean equals(Object obj){
		return (obj instanceof ReceiverPermission);
	}

	public String getActions() {
		return null;
	}

	/**
	 * <p>指定されたPermissionが自身と等価な時にtrueを返します。</p>
	 * @param p
	 */
	public boolean implies(Permission p) {
		return p instanceof ReceiverPermission;
	}

}
