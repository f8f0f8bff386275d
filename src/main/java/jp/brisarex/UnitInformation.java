/*
 * Builds and holds an ordered list of entries describing a unit, each a small map holding a type
 * and a value. The list is filled either from a live unit object and its detail bean, or by
 * parsing the text form back in. In the text form, entries are joined with "," and each type is
 * split from its value with ":". getAfter and getBefer swap those two characters inside values for
 * placeholder words so the values survive the split. getInformation writes the list back out, and
 * the lookup methods read it by index through getType and getValue.
 */
package jp.brisarex;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * ユニットの詳細された拡張情報を取り出すことが出来るクラスです。<br/>
 * このクラスはユニット単体の情報やユニットのコネクション関係、
 * コネクションを含めたユニットのツリー構造の状態を参照することが出来ます。
 */
public class UnitInformation {

	/**
	 * UnitBase構造ユニットオブジェクト
	 */
	private UnitBaseImpl Ubc = null;
	/**
	 * 参照されるモジュール情報を格納します。
	 */
	private LinkedList<HashMap>  lstInformation = new LinkedList<HashMap>();
	/**
	 * UnitInformation_Key
	 */
	private final String TYPE = "INFO_TYPE";
	/**
	 * UnitInformation_Key
	 */
	private final String VALUE = "INFO_VALUE";
	/**
	 * UnitInformation_Key
	 */
	public final String NAME = "INFO_NAME";
	/**
	 * UnitInformation_Key
	 */
	public final String VERSION = "INFO_VERSION";
	/**
	 * UnitInformation_Key
	 */
	public final String CREATOR = "INFO_CREATOR";
	/**
	 * UnitInformation_Key
	 */
	public final String SINCE = "INFO_SINCE";
	/**
	 * UnitInformation_Key
	 */
	public final String UNIT_PATH = "INFO_UNIT_PATH";
	/**
	 * UnitInformation_Key
	 */
	public final String THIS_UNIT_NAME = "INFO_THIS_UNIT_NAME";
	/**
	 * UnitInformation_Key
	 */
	public final String MY_JP_PATH = "INFO_MY_JP_PATH";
	/**
	 * UnitInformation_Key
	 */
	public final String PARENT_JP_PATH = "INFO_PARENT_JP_PATH";
	/**
	 * UnitInformation_Key
	 */
	public final String CONNECTION = "INFO_CONNECTION";
	/**
	 * UnitInformation_Key
	 */
	public final String UNIT_LISTENER = "INFO_UNIT_LISTENER";
	/**
	 * UnitInformation_Key
	 */
	public final String METHOD = "INFO_METHOD";
	/**
	 * UnitInformation_Key
	 */
	public final String PROXY_COUNT = "INFO_PROXY_COUNT";

	/**
	 * 文字列として直接パースするのを回避するための置換文字列です。
	 */
	public final String JP_LENGTH_01 = "JpWordCanma";
	/**
	 * JP_LENGTH_01を取り込むために出力されたデータです。
	 */
	public final String JP_BIFORE_LENGTH_01 = ",";
	/**
	 * 文字列として直接パースするのを回避するための置換文字列です。
	 */
	public final String JP_LENGTH_02 = "JpWordSeparator";
	/**
	 * JP_LENGTH_02を取り込むために出力されたデータです。
	 */
	public final String JP_BIFORE_LENGTH_02 = ":";

	/**
	 * Jpユニットでのプロキシーパスの文字
	 */
	private String strProxyPath = "";
	/**
	 * ユニットのJpパスの文字値です。
	 */
	private String strTreePath = null;


	/**
	 * Jpのユニットパスの設定されている値を参照します。
	 * @return ユニットパス
	 */
	public String getTreePath(){
		return strTreePath;
	}

	/**
	 * プロキシーパスの置換値を参照します。
	 * @return プロキシパス。
	 */
	public String getProxyPath(){
		return strProxyPath;
	}

	/**
	 * ユニットパスの値を設定ます。
	 * @param strTmp ユニットパスの値
	 */
	public void setTreePath(String strTmp){
		strTreePath = strTmp;
	}

	/**
	 * プロキシーパスの値を設定します。
	 * @param strTmp プロキシーパス値
	 */
	public void setProxyPath(String strTmp){
		strProxyPath = strTmp;
	}



	/**
	 * UnitInformationのコンストラクタ
	 * @param UbcTemp UnitBaseImplの直接参照を受け取ります。
	 * @param strTreePathTemp ツリーを構成する表記です。
	 */
	public UnitInformation(UnitBaseImpl UbcTemp,String strTreePathTemp){
		this.Ubc = UbcTemp;
		strTreePath = strTreePathTemp;
		// Both Ubc and strTreePath must already be set here, because initInformation reads Ubc and
		// writes strTreePath into the UNIT_PATH and METHOD entries.
		initInformation();
	}

	/**
	 * UnitInformationのコンストラクタ
	 * @param UbcTemp 直接のUnitBaseImpl構造を受け取ります。
	 * @param strTreePathTemp 現在のユニットの構成表記です。
	 * @param strProxyPathTemp プロキシパスの文字です。
	 */
	public UnitInformation(UnitBaseImpl UbcTemp,String strTreePathTemp,String strProxyPathTemp){
		this.Ubc = UbcTemp;
		strTreePath = strTreePathTemp;
		strProxyPath = strProxyPathTemp;
		initInformation();
	}

	/**
	 * UnitInformationのコンストラクタです。
	 * @param strInformation ユニットの構造を表現する解析済みテキストです。
	 */
	public UnitInformation(String strInformation){
		initInformation(strInformation,false);
	}

	/**
	 * UnitInformationのコンストラクタ。
	 * @param strInformation ユニットの構造を表現する解析済みテキストです。
	 * @param blnProxy trueの場合、INFO_PROXY_COUNTの情報を取り込みません。
	 */
	public UnitInformation(String strInformation,boolean blnProxy){
		initInformation(strInformation,blnProxy);
	}

	/**
	 * ユニット構造を表している中から一番上位にある構造値を抽出します。<br/>
	 * 検索されたコンスト値が見つからなければ、空文字を返します。
	 * @param strType 参照するユニット構造コンスト文字
	 * @return ルートユニット構造値
	 */
	public String getInfoFirstValue(String strType) {
		// Stops at the first match, so the earliest entry of that type wins; strType must not be
		// null, and "" comes back when nothing matches.
		String strValue = "";
		for(int i = 0;i < size();i++){
			if(strType.equals(getType(i))){
				return getValue(i);
			}
		}
		return strValue;
	}


	/**
	 * ユニット構造の一番下位にある構造値を抽出します。<br/>
	 * 検索されたコンスト値が見つからなければ、空文字を返します。
	 * @param strType 参照するユニット構造コンスト文字
	 * @return 一番下位のユニット構造値
	 */
	public String getInfoLastValue(String strType) {
		// The loop never stops early, so the last match wins; for example, entries CONNECTION:a
		// then CONNECTION:b give "b".
		String strValue = "";
		for(int i = 0;i < size();i++){
			if(strType.equals(getType(i))){
				strValue = getValue(i);
			}
		}
		return strValue;
	}

	/**
	 * ユニット構造値に該当する値のリストを返します。
	 * @param strType 抽出するユニット構成のコンスト値。
	 * @return 抽出したユニットの構成データ
	 */
	public LinkedList getInfoValueList(String strType) {
		LinkedList<String> lstValue = new LinkedList<String>();
		for(int i = 0;i < size();i++){
			if(strType.equals(getType(i))){
				lstValue.add(getValue(i));
			}
		}
		return lstValue;
	}

	/**
	 * Infomation情報を初期化する。
	 * 設定させるフィールドはID情報やNAME情報等を初期設定置き換える
	 */
	public void initInformation(String strInformation,boolean blnProxy){
		// split takes a regex, but "," and ":" are plain characters in a regex; trailing empty
		// pieces are dropped by split.
		String[] strInfos = strInformation.split(JP_BIFORE_LENGTH_01);
		// The old list is replaced rather than appended to, so parsing twice keeps only the second
		// text.
		lstInformation = new LinkedList<HashMap>();

		for(int intCount = 0;intCount < strInfos.length;intCount++){
			String strInfo = strInfos[intCount];

			String strInfoRow[] = strInfo.split(JP_BIFORE_LENGTH_02);
			// A piece with no ":" or no value, such as "INFO_MY_JP_PATH:", splits to one element
			// and is skipped; only the first two parts are used.
			if(strInfoRow.length >= 2){
				if (blnProxy){
					// With blnProxy true, only the proxy-count entry is dropped; every other entry
					// is read as usual.
					if(!"INFO_PROXY_COUNT".equals(strInfoRow[0])){

						showProperty(strInfoRow[0],getBefer(strInfoRow[1]));
					}
				}else{

					showProperty(strInfoRow[0],getBefer(strInfoRow[1]));
				}
			}
		}
	}

	/**
	 * 文字列の検出し、あらかじめ出力される時にパースしてしまう文字を
	 * 置換して文字列を変換します。
	 * @param strWord 置換する文字列
	 * @return 置換された文字列。
	 */
	public String getAfter(String strWord){
		// 値のない情報は空文字として出力する（読み込み時には値のない情報として扱われる）
		if(strWord == null) return "";
		// The replacement words contain no "$" or "\", so replaceAll inserts them literally; for
		// example, "a,b:c" becomes "aJpWordCanmabJpWordSeparatorc".
		strWord = strWord.replaceAll(",",JP_LENGTH_01);
		strWord = strWord.replaceAll(":",JP_LENGTH_02);
		return strWord;
	}

	/**
	 * 一度前処理された文字列の内容を再度元の文字列に復元します。
	 * @param strWord 復元する文字列
	 * @return 復元された文字列。
	 */
	public String getBefer(String strWord){
		// Reverses getAfter, so "aJpWordCanmabJpWordSeparatorc" becomes "a,b:c" again.
		strWord = strWord.replaceAll(JP_LENGTH_01,",");
		strWord = strWord.replaceAll(JP_LENGTH_02,":");
		return strWord;
	}

	/**
	 * 処理されている情報を文字列として返します。
	 * @return 内部に保存されている情報を出力します。
	 */
	public String getInformation(){
		String strInformation = "";
		for(int i = 0;i < size();i++){
			if(i > 0){
				// The separator goes only between entries, so the output has no leading or
				// trailing ",".
				strInformation += JP_BIFORE_LENGTH_01;
			}
			// Only METHOD entries are rewritten, and only when a proxy path is set. Their values
			// start with strTreePath, as built in initInformation. For example, tree "jp.a", proxy
			// "jp.p" and value "jp.a.run();" give "jp.p.run();".
			if (getType(i).equals(METHOD) && (!"".equals(strProxyPath))){
				strInformation += getType(i) + JP_BIFORE_LENGTH_02 + getAfter(getValue(i)).replaceAll(strTreePath,strProxyPath);
			} else {
				strInformation += getType(i) + JP_BIFORE_LENGTH_02 + getAfter(getValue(i));
			}
		}
		return strInformation;
	}

	/**
	 * UnitInfomation#CONST にしたがって単語変換処理を行います。
	 * @param strType UnitInfomation#CONST  String
	 * @return strType 単語に変換された結果
	 */
	public String setViewWord(String strType){
		// Maps each known type key to a display label; any other string is returned unchanged.
		if(strType.equals("INFO_NAME")){
			return "Unit名";
		}else if(strType.equals("INFO_VERSION")){
			 return "バージョン";
		}else if(strType.equals("INFO_CREATOR")){
			 return "Creator";
		}else if(strType.equals("INFO_SINCE")){
			 return "Since";
		}else if(strType.equals("INFO_UNIT_PATH")){
			 return "Unitパス";
		}else if(strType.equals("INFO_THIS_UNIT_NAME")){
			 return "ThisUnitName";
		}else if(strType.equals("INFO_MY_JP_PATH")){
			 return "MyJpPath";
		}else if(strType.equals("INFO_PARENT_JP_PATH")){
			 return "ParentJpPath";
		}else if(strType.equals("INFO_CONNECTION")){
			 return "コネクション";
		}else if(strType.equals("INFO_UNIT_LISTENER")){
			 return "処理付き変数";
		}else if(strType.equals("INFO_METHOD")){
			return "公開メソッド";
		}else if(strType.equals("INFO_PROXY_COUNT")) {
			return "ProxyUnit数";
		}
		return strType;
	}

	/**
	 * ユニットの構造情報を展開する。<br/>
	 * リスナーと公開メソッドの情報も含めて展開する。<br/>
	 */
	protected void initInformation(){
		// With no unit object, as after the text constructors, the existing list is left
		// untouched.
		if(Ubc != null){
			lstInformation = new LinkedList<HashMap>();
			List<String> UnitMethod = NaviGate.getMethod(Ubc.getClass());
			UnitDetailBean Udb = JpDetailBean.getUnitDetail(Ubc);

			// Udbに存在する情報がある場合は自動転用される。
			String strName = null;
			// getString returns null unless the bean entry was stored as a String, so these
			// optional entries appear only when the bean set them as strings.
			if(Udb.getString("UnitName") != null){
				strName = Udb.getString("UnitName");
				this.showProperty(NAME,strName);
			}
			String strVersion = null;
			if(Udb.getString("version") != null){
				strVersion = Udb.getString("version");
				this.showProperty(VERSION,strVersion);
			}
			if(Udb.getString("creator") != null){
				try{
					String strCreator = Udb.getString("creator");
					this.showProperty(CREATOR,strCreator);
				}catch(RuntimeException e){

				}
			}
			if(Udb.getString("since") != null){
				try{
					String strSince = Udb.getString("since");
					this.showProperty(SINCE,strSince);
				}catch(RuntimeException e){

				}
			}
			// These four entries are always added, even when their value is null; getValue then
			// returns null, and getInformation writes "" for them.
			this.showProperty(UNIT_PATH,strTreePath);
			this.showProperty(THIS_UNIT_NAME,JpDetailBean.getUnitName(Ubc));

			this.showProperty(MY_JP_PATH,Udb.getString("MyJpPath"));

			this.showProperty(PARENT_JP_PATH,Udb.getString("ParentJpPath"));


			if(Udb.getString("ProxyCount") != null) {
				this.showProperty(PROXY_COUNT,Udb.getString("ProxyCount"));
			}

			// JpLinkとそれ以外のコネクションを判断する
			if("jp.brisarex.jplink".equals(strTreePath)){
				for(int i = 0;i < jplink.size();i++){
					this.showProperty(CONNECTION,jplink.get(i));
				}
			}



			// UnitListenerの情報を取得する
			for(int i = 0;i < Udb.getUnitListenerSize();i++){
				// One entry is added per registered listener, in registration order; concatenating
				// with "" turns each object into text.
				this.showProperty(UNIT_LISTENER,Udb.getUnitListener(i) + "");
			}

			// メソッド情報を引き出す
			for(String strMethod:UnitMethod){

				// Keeps only strings that contain "public" and none of the excluded substrings, so
				// Object methods, doAction and listener plumbing are left out.
				if(strMethod.indexOf("public") >= 0){
					if(strMethod.indexOf("java.lang.Object.") < 0 ){
						if(strMethod.indexOf("doAction") < 0 ){
							if(strMethod.indexOf("UnitBaseCtrl") < 0 ){
								if(strMethod.indexOf("UnitInterfaceListener") < 0 ){
									// For a string like "public void
									// x.Unit.run(java.lang.String)", the cut starts at the last
									// "." before "(", giving ".run(java.lang.String)". Removing
									// "java.lang." then gives ".run(String)". If there is no "(",
									// lastIndexOf gets -1 and also returns -1, so the text stays
									// whole.
									String strSet = strMethod.substring(strMethod.indexOf("public"), strMethod.length());
									int intKakko = strSet.indexOf("(");
									int intPeriod = strSet.lastIndexOf(".", intKakko);
									if( intPeriod > 0){
										strSet = strSet.substring(intPeriod, strSet.length());
									}
									strSet = strSet.replaceAll("java.lang.", "");

									// The tree path is prefixed and ";" appended, so tree "jp.a"
									// gives "jp.a.run(String);", which is the prefix
									// getInformation swaps for the proxy path.
									this.showProperty(METHOD, strTreePath + strSet + ";");
								}
							}
						}
					}
				}
			}
		}
	}


	/**
	 * 引数の属性値を追加する。
	 * @param propType 属性値
	 * @param propValue 設定値
	 */
	protected void showProperty(String propType,String propValue)
	{
		// Each entry gets its own two-key map, kept in insertion order by the list.
		HashMap Info = new HashMap();
		Info.put(TYPE,propType);
		Info.put(VALUE,propValue);
		lstInformation.add(Info);
	}

    /**
     * 内部で保持されているユニット情報表現テーブルの件数を表します。　
     * @return 内部のテーブルサイズ
     */
    public int size(){
    	return lstInformation.size();
    }

   	/**
	 * ユニットの構造を表す値を取り出します。
	 * @param intCount 抜きとる順列値
	 * @return 値を表す文字列
	 */
	public String getValue(int intCount){
		// An index past the end returns null instead of throwing; a negative index throws inside
		// the try and also yields null.
		if(lstInformation.size() > intCount){
			try {
				HashMap Info = lstInformation.get(intCount);
				if (Info.get(VALUE) == null){
					return null;
				}
				return Info.get(VALUE).toString();
			} catch(Exception e) {
				return null;
			}
		}else{
			return null;
		}
	}

	/**
	 * ユニット構造のタイプを取り出します。
	 * @param intCount 抜きとる順列値
	 * @return 値としてのタイプ
	 */
	public String getType(int intCount){
		if(lstInformation.size() > intCount){
			try {
				HashMap Info = lstInformation.get(intCount);
				// Mirrors getValue: missing entries, a null type or a bad index all give null.
				if(Info.get(TYPE) == null){
					return null;
				}
    			return Info.get(TYPE).toString();
			} catch(Exception e) {
				return null;
			}
		}else{
			return null;
		}
	}
}
