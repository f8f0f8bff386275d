package jp.brisarex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Javaのよる平地ユニットとなるAPIを提供します。
 */
public class UnitDetailBean  implements Serializable
{

	/**
	 * UnitObject holds each value, UnitAttribute holds its type tag ("Object", "String" or
	 * "boolean") under the same name, and listDataName keeps the names in first-set order.
	 */
	private HashMap<String,Object> UnitObject = new HashMap<String,Object>();
	private HashMap<String,String> UnitAttribute = new HashMap<String,String>();
	private List<String> listDataName = new ArrayList<String>();
	// 登録されているUnitListenerのユニット生成名
	private LinkedList<Object> lstUnit = new LinkedList<Object>();

	/**
	 * このBeanに格納された要素を前から参照する配列を返します。
	 * @return objDataList 要素になるObjectの要素を格納した値。
	 */
	public List<String> getDataList(){
		return listDataName;
	}

    /**
     * JavaObjectの値を設定します。
     * @param strUnitNM 値を格納するクラス生成名。
     * @param objUnit 値として格納するJavaObject。
     */
	public void set(String strUnitNM,Object objUnit)
    {
		// The name is appended to the order list only when no value is stored under it yet, so
		// setting an existing name again keeps its original position.
		if (UnitObject.get(strUnitNM) == null){
			listDataName.add(strUnitNM);
		}
		UnitObject.put(strUnitNM, objUnit);
		// Every value starts out tagged "Object". The typed setters overwrite the tag after
		// calling set, so their tag must be written after the call.
		UnitAttribute.put(strUnitNM, "Object");
    }

    /**
     * データ名を元にJavaObjectを抽出します。
     * @param strUnitNM 設定されているデータ名。
     * @return 参照されるJavaObject。
     */
    public Object get(String strUnitNM)
    {
    	return UnitObject.get(strUnitNM);
    }

    /**
     * データ順列でJavaObjectを抽出します。
     * @param intUnit 取得するデータ順列番号。
     * @return 参照されるJavaObject。
     */
    public Object get(int intUnit)
    {
    	// Only an index at or past the end returns null. A negative index is passed on to
    	// List.get.
    	if(intUnit >= listDataName.size()){
    		return null;
    	}
    	return UnitObject.get(listDataName.get(intUnit));
    }

    /**
     * 文字列のデータをJavaObjectに格納します。
     * @param strUnitNM 値を格納するクラス生成名。
     * @param strValue 値として格納する文字列オブジェクト。
     */
    public void setString(String strUnitNM,String strValue)
    {
    	set(strUnitNM,strValue);
		// This must follow set, or the "Object" tag written by set would stay and getString would
		// return null.
		UnitAttribute.put(strUnitNM,"String");
    }

    /**
     * 文字列のデータをJavaObjectに格納します。<br/>
     * setStringと同等の参照になります。
     * @param strUnitNM 値を格納するクラス生成名。
     * @param strValue 値として格納する文字列オブジェクト。
     */
    public void setValue(String strUnitNM,String strValue)
    {
    	setString(strUnitNM,strValue);
    }

    /**
     * データ名を元に文字列を抽出します。
     * @param strUnitNM 参照するデータ名
     * @return 参照された文字列要素。
     */
    public String getString(String strUnitNM)
    {
    	// This returns null unless the name was stored through setString or setValue(String). For
    	// example, setboolean("x", true) followed by getString("x") gives null.
    	if("String".equals(UnitAttribute.get(strUnitNM))) {
    		return (String)UnitObject.get(strUnitNM);
    	} else {
    		return null;
    	}
    }

    /**
     * 論理値のデータをJavaObjectに格納します。
     * @param strUnitNM 値を格納するクラス生成名。
     * @param boolValue 値として格納する論理値。
     */
    public void setboolean(String strUnitNM,boolean boolValue)
    {
     	// Booleans are stored as the strings "true" and "false" and tagged "boolean".
     	String strBoolean = "false";
     	if(boolValue)strBoolean = "true";
        set(strUnitNM,strBoolean);
		UnitAttribute.put(strUnitNM,"boolean");
    }

    /**
     * 論理値のデータをJavaObjectに格納します。<br/>
     * setbooleanと同等の参照になります。
     * @param strUnitNM 値を格納するクラス生成名。
     * @param boolValue 値として格納する論理値。
     */
    public void setValue(String strUnitNM,boolean boolValue)
    {
     	String strBoolean = "false";
     	if(boolValue)strBoolean = "true";
        set(strUnitNM,strBoolean);
		UnitAttribute.put(strUnitNM,"boolean");
    }

    /**
     * データ名を元に論理値を抽出します。
     * @param strUnitNM 参照するデータ名
     * @return 参照された論理値要素。
     */
    public boolean getboolean(String strUnitNM)
    {
    	// A missing name, a non-boolean tag and a stored false all give false, so callers cannot
    	// tell them apart.
    	if("boolean".equals(UnitAttribute.get(strUnitNM))) {
    		boolean boolValue = false;
    		String strRetbool =  (String)UnitObject.get(strUnitNM);
    		if("true".equals(strRetbool)) boolValue = true;
    		return boolValue;
    	}else{
    		return false;
    	}
    }


    /**
     * 登録されているUnitListenerユニットの総数を返します。
     * @return intSize JavaUnitListenerに設定したユニット要素数。
     */
    public int getUnitListenerSize()
    {
    	return lstUnit.size();
    }

    /**
     * 登録されているユニット生成名を参照します。
     * @param intAction 抽出するUnit番号
     * @return このデータに対してUnitListenerされているユニット生成名を返します。
     */
    public Object getUnitListener(int intAction)
    {
    	// Unlike get(int), an out-of-range index is not mapped to null here.
    	return lstUnit.get(intAction);
    }

    /**
     * 登録されているユニット生成名を追加登録します。
     * @param strUnitNM このデータに対してUnitListenerする、ユニット生成名。
     */
    public void addUnitListener(String strUnitNM)
    {
       	// The marker entry "<name>.UnitInterfaceListener" acts as the duplicate check, so each
       	// name is listed at most once while the marker is true; removeUnitListener sets it false.
       	if(getboolean(strUnitNM + ".UnitInterfaceListener"))return;
        set(strUnitNM+ ".UnitInterfaceListener","true");
		// The tag makes the marker readable through getboolean.
		UnitAttribute.put(strUnitNM + ".UnitInterfaceListener","boolean");
    	lstUnit.add(strUnitNM);
    }

    /**
     * 登録されているユニット生成名を削除します。
     * @param strUnitNM 削除する、ユニット生成名。
     */
    public void removeUnitListener(String strUnitNM)
    {
        set(strUnitNM+ ".UnitInterfaceListener","false");
		UnitAttribute.put(strUnitNM + ".UnitInterfaceListener","boolean");
    	// This removes the first matching name only. The marker entry stays in the data list with
    	// the value "false".
    	lstUnit.remove(strUnitNM);
    }

    /**
     * スレッドの属性変更
     */
    public void setDaemon(boolean boolValue)
    {
    	setValue("Daemon",boolValue);
    }

    /**
     * スレッドの属性取得
     */
    public boolean isDaemon()
    {
    	return getboolean("Daemon");
    }

	/**
	 * レスポンスデータの送り先と返信キーを登録します。
	 * @param strUnitValueNM データ名
	 * @param strReplyTo レスポンスの送り先
	 * @param strReplyKey 返信キー
	 */
	public void setReply(String strUnitValueNM,String strReplyTo,String strReplyKey)
	{
		try{
			// The first reply for a data name creates both entries. For example,
			// setReply("a","u1","k") stores "a.ReplyToLst" = [u1] and "a.ReplyKeyHash" =
			// {"a.Reply.u1" → "k"}.
			if(get(strUnitValueNM + ".ReplyToLst") == null){
				LinkedList<Object> ReplyToLst = new LinkedList<Object>();
				ReplyToLst.add(strReplyTo);
				HashMap<String,String> ReplyKeyHash = new HashMap<String,String>();
				ReplyKeyHash.put(strUnitValueNM + ".Reply." + strReplyTo,strReplyKey);
				set(strUnitValueNM + ".ReplyToLst",ReplyToLst);
				set(strUnitValueNM + ".ReplyKeyHash",ReplyKeyHash);
			}else{
				LinkedList<Object> ReplyToLst = (LinkedList<Object>)get(strUnitValueNM + ".ReplyToLst");
				HashMap<String,String> ReplyKeyHash = (HashMap<String,String>)get(strUnitValueNM + ".ReplyKeyHash");
				String strKey = ReplyKeyHash.get(strUnitValueNM+".Reply." + strReplyTo);
				// A known destination only has its key replaced. A new one is also appended, so
				// each destination appears once in the list.
				if(strKey != null){
					ReplyKeyHash.put(strUnitValueNM+".Reply." + strReplyTo, strReplyKey);
				}else{
					ReplyKeyHash.put(strUnitValueNM+".Reply." + strReplyTo,strReplyKey);
					ReplyToLst.add(strReplyTo);
				}
			}
		}catch(Exception e){
			// Failures, such as those names holding other types, are only logged. The data name is
			// still registered below.
			LogPrint.setLogPrint(e.getMessage(),LogPrint.ERR);
		}
		// The data name itself is registered as a listener, so it is counted by
		// getUnitListenerSize.
		addUnitListener(strUnitValueNM);

	}

    /**
     * 配列内に存在するデータ数を返します。
     * @return intSize 配列内要素数。
     */
    public int size(){
    	return listDataName.size();
    }

    /**
     * コネクションの属性値を取り出します。
     * @param intUnit 取り出したい値の順
     * @return 値として参照されたユニット名
     */
    public String getUnitName(int intUnit)
    {
    	if(intUnit >= listDataName.size()){
    		return null;
    	}
       	return listDataName.get(intUnit);
    }

    /**
     * ユニット名を設定します。
     * @param tmpUnitNM ユニット名
     */
    public void setUnitNM(String tmpUnitNM)
    {
    	set("ThisUnitName",tmpUnitNM);
    }

    /**
     * ユニット名を取得します。
     * @return 値として参照されたユニット名
     */
    public String getUnitNM()
    {
    	try{
    		// If "ThisUnitName" holds a non-String value, the cast fails and null is returned.
    		return (String)get("ThisUnitName");
    	}catch(Exception e){
    		return null;
    	}
    }

    /**
	 * 自閉症モードかどうかを返します。
	 * @return  true  自閉症モード
	 */
	public boolean isClosedMode()
	{
		return closed;
	}

	/**
	 * 自閉症モード
	 */
	private boolean closed;

	/**
	 * 自閉症モードに設定する
	 * @param closed true:自閉症モード設定
	 */
	public void setClosedMode(boolean closed)
	{
		// The mode changes only in a non-networked process, and a log line is written only when
		// the value actually changes.
		if(!SandBox.isNetworkedProcess()){
			if (this.closed != closed) {
				this.closed = closed;
				if (this.closed) {
					LogPrint.setLogPrint("jp."+getString("MyJpPath"),"自閉症モードを設定しました。",LogPrint.INFO);
				} else {
					LogPrint.setLogPrint("jp."+getString("MyJpPath"),"自閉症モードを解除しました。",LogPrint.INFO);
				}
			}
		}else{
			LogPrint.setLogPrint("jp."+getString("MyJpPath"),"ネットワーク越しの自閉症モードの設定は出来ません。",LogPrint.ERR);
		}
	}

    /**
     * JavaObjectの値を削除します。
     * @param strUnitNM 値を格納するクラス生成名。
     */
	public void remove(String strUnitNM)
    {
		// The name is also removed from listDataName, so setting it again appends it once.
		listDataName.remove(strUnitNM);
		UnitObject.remove(strUnitNM);
		UnitAttribute.remove(strUnitNM);
    }

}
