package jp.brisarex;

import java.util.regex.Pattern;

/**
 * このクラスは、ＪＰパスを表現します。
 * 後に、パスの指し示すデータに、アクセスできます。
 * 構文チェックにより、パスの存在を確認でき、情報アクセスもできます。
 */
public class JpPath {
	
	/** このオブジェクトが指すUnitオブジェクト */
	private UnitBaseImpl unit;
	
	/** このオブジェクトが、Dataを指し示す場合、そのキーを所持します。 */
	private String dataKey;
	
	/** このオブジェクトがDataを参照すとき、真となります */
	private boolean is_data;
	
	/**
	 * 基本的構文、情報構文
	 * 正当後、情報内容を確認できる。
	 */
	public static final Pattern PATH_SYNTAX = Pattern.compile("jp(\\.\\w+)+(::\\w+)?;?");
	
	/** 情報指定の文字列 */
	public static final String DATA_SEPARATOR = "::";

	//Constructor
	/**
	 * 構文チェックを行い、パスを生成します。
	 * @param path
	 * @throws ParsingException 構文違反の場合
	 */
	protected JpPath(String path) throws ParsingException {
		// Without extract, a path whose unit cannot be found is rejected.
		this(path , false);
	}

	/**
	 * 構文チェックを行い、パスを生成します。
	 * extractが真の場合、ユニットが見つからなくてもエラーにしません。
	 * @param path
	 * @param extract
	 * @throws ParsingException 構文違反の場合
	 */
	protected JpPath(String path, boolean extract) throws ParsingException {
		// "jp" followed by one or more ".word" segments, an optional "::word" data key and an
		// optional ';'. Example: "jp.brisarex.navigate::UnitName" is a valid data path.
		if (!PATH_SYNTAX.matcher(path).matches())
			throw new ParsingException(path, "コマンドの書式が正しくありません。");
		// 終端のセミコロンはパスに含めない
		if (path.endsWith(";"))
			path = path.substring(0, path.length() - 1);
		if (path.indexOf(DATA_SEPARATOR) != -1) {
			String[] str = path.split(DATA_SEPARATOR);
			this.dataKey = str[1];
			// Data paths always resolve strictly, so the unit must exist even when the path is
			// built through extract().
			this.unit = this.initUnit(str[0], false);
			is_data = true;
		} else {// ユニットパス
			this.unit = this.initUnit(path, extract);
			is_data = false;
		}
	}
	
	/**
	 * パスに該当するユニットを初期設定させる。
	 * @param path パス
	 * @return ユニットオブジェクト
	 * @param extract 設定せず、エラーが発生しない
	 */
	private UnitBaseImpl initUnit(String path, boolean extract)
			throws ParsingException {
		String[] pathToken = path.split("\\.");
		UnitBaseImpl unitObj = null;
		JpDetailBean JpSystemDetail = null;
		if (pathToken.length > 1 && pathToken[0].equals("jp")) {
			
			int pathLengh = 0;
			// Same walk as JpDetailBean.searchUnit, but a missing child registry keeps the parent
			// unit instead of returning null.
			for (; pathLengh < pathToken.length; pathLengh++) {

	            if (pathLengh == 1) {
		
	                if (pathToken[pathLengh].equals("localunit")) {
	                    pathToken[pathLengh] = JpDetailBean.getlocalunit();
	                }
		
	                JpSystemDetail = JpDetailBean.getInstance();
	                unitObj = JpSystemDetail.get(pathToken[1]);
	            } 
	            
	            if(pathLengh > 1) {
	            	JpSystemDetail = JpDetailBean.getInstance(unitObj);	
	            	if(JpSystemDetail == null){
	            		break;
	            	}
	            	
	            	UnitBaseImpl u = JpSystemDetail.get(pathToken[pathLengh]);
	            	if(u == null){
	            		break;
	            	}else{
	            		unitObj = u;
	            	}
		        }
	        }
		}
		
		// Throws only when not even the first segment resolved; a partial match is accepted as the
		// target unit.
		if (unitObj == null && !extract)
			throw new ParsingException(path, "対象のユニットが見つかりません。");
		return unitObj;
	}

	/**
	 * Dataオブジェクトなのか否かを確認します。
	 * @return
	 */
	public boolean isData(){
		return this.is_data;
	}

	/**
	 * Unitオブジェクトなのか否かを確認します。
	 * @return
	 */
	public boolean isUnit(){
		return !this.is_data;
	}

	/**
	 * パスの示すオブジェクトが利用可能なのか否かを確認します。
	 * 現在は常にfalseを戻します。
	 * @return
	 */
	public boolean isAvailable(){
		return false;
	}
	
	/**
	 * Dataで指されているデータを示します。
	 * こののデータオブジェクトを再取り出し後、キャストして利用して下さい。
	 * @return Dataの指す情報
	 */
	public Object getDataObject(){
		if(is_data == false){
			return null;
		}else{
			UnitDetailBean  udb = JpDetailBean.getUnitDetail(unit);
			return udb.get(dataKey);
		}
	}

	/**
	 * Dataで指されているデータを示します。
	 * このデータオブジェクトを再取り出し後、キャストして利用して下さい。
	 * @return Dataを示すKey
	 */
	public String getDataKey(){
		return dataKey;
	}

	/**
	 * Unitへのパスを取得します。
	 * @return パス
	 */
	public String geUnitPath(){
		UnitDetailBean  udb = JpDetailBean.getUnitDetail(unit);
		return "jp."+udb.getString("MyJpPath");
	}

	/**
	 * Unitオブジェクトを取得します。
	 * @return udit unitオブジェクト
	 */
	public UnitBaseImpl getUnit(){
		return unit;
	}
	
	/**
	 * Returns null on a syntax error. An unresolved unit path still yields an object, whose
	 * getUnit() is null.
	 */
	protected static JpPath extract(String path) {
		try {
			return new JpPath(path, true);
		} catch (ParsingException e) {
			return null;
		}
	}
	
	@Override
	public String toString(){
		// The text comes from the unit's "MyJpPath" detail value with "jp." added in front, not
		// from the string that was parsed.
		UnitDetailBean  udb = JpDetailBean.getUnitDetail(unit);
		if(is_data){
			return "jp."+udb.getString("MyJpPath")+DATA_SEPARATOR+dataKey;
		}else{
			return "jp."+udb.getString("MyJpPath");
		}
	}

}
