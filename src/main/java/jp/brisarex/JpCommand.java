/*
 * Turns a text command such as "jp.a.b.set('x',1);" into a reflective method call and runs it. The
 * constructors parse the command. They resolve the target unit through JpDetailBean, follow
 * ProxyUnit redirections by re-parsing, and refuse units in closed mode. If the path is not the
 * unit's own path, the command becomes a chained UnitDetailBean.setString call. Otherwise the
 * arguments are parsed into typed values and the method is looked up on UnitDetailBean first, then
 * on the unit's class. run() then invokes the stored method on the stored args. For system
 * commands with arguments, it may also call the unit's listener and send reply commands built from
 * the unit's data.
 */
package jp.brisarex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Parsing happens entirely during construction, so a constructor that returns normally leaves
 * unit, method, args, argTypes and systemCommand ready for run().
 */
public class JpCommand {
    
    // コマンドを含むユニット
    private UnitBaseImpl unit;
    // コマンド文字列
    private String commandStr;
    // Extended Reflectionを使用
    private Method method;
    /**
     * The values handed to method.invoke. Once a system command has run, args[0] is also used as
     * the data key for the listener flag and the reply settings.
     */
    private Object[] args;
    //Extended Reflection 用 引数の型の情報
    private Class[] argTypes;

    //コマンドの対象が UnitDetailBeanのメソッドか判定する為のフラグ
    private boolean systemCommand;
    
    /**
     * This flag only gates part of the output: the pathStr/unit debug lines in JpCommandRun and
     * all error logging are written regardless.
     */
    private boolean logPrint;//ログ出力の有無

    //コマンド文字列に埋め込まずに渡す文字列の引数（nullの場合はコマンド文字列の引数部分を解析する）
    private String[] strArgs;

    /**
     * Delegates with logging switched on.
     */
    protected JpCommand(String command) throws ParsingException {
        this(command, true);
    }

    /**
     * The supplied strings replace the argument text inside the parentheses. parseArgument turns
     * each one into a String parameter, but only if the command is not treated as chained.
     */
    protected JpCommand(String command, String[] strArgs) throws ParsingException {
        this.strArgs = strArgs;
        JpCommandRun(command, true);
    }
    
    protected JpCommand(String command, boolean log) throws ParsingException {
    	JpCommandRun(command, log);
    }

    /**
     * Can call itself again for a ProxyUnit target. Example trace: "jp.a.b.set('x',1);" gives
     * pathStr "jp.a.b", methodStr "set" and argsStr "'x',1".
     */
    protected void JpCommandRun(String command, boolean log) throws ParsingException {
        String pathStr = null;
        String methodStr = null;
        String argsStr = null;
        
        commandStr = command;
        
        logPrint = log;
        if (logPrint) {
            LogPrint.setLogPrint("JpCommand :: 解析" ,"コマンドの解析および生成を開始します。", LogPrint.DEBUG);
            LogPrint.setLogPrint("JpCommand :: 解析" , "コマンド = " + commandStr, LogPrint.DEBUG);
        }

        //////////////////////////////////////////////
        //コマンドの解析
        //////////////////////////////////////////////
        //コマンドが正しいか判定
        try {
            // A null command throws NullPointerException here, and the second catch turns it into
            // a ParsingException. The first catch rethrows the format error as it is, so it is not
            // wrapped a second time.
            if (!commandStr.startsWith("jp.")) {
                throw new ParsingException(commandStr, "コマンドの書式が正しくありません。");
            }
        } catch(ParsingException e) {
            throw e;
        } catch(Exception e) {
            throw new ParsingException(commandStr, "コマンドに内容が含まれていません。", e);
        }
        
        //rootunitを置換
        if (commandStr.startsWith("jp.rootunit")) {
            // Swaps the rootunit placeholder for the root unit name returned by JpDetailBean, so
            // all later path handling sees a real path.
            commandStr = commandStr.replaceFirst("jp.rootunit", "jp." + JpDetailBean.getrootunit());
        }
        
        if (commandStr.indexOf('(') != -1) {
            // Catches a '(' with no ')' after it: lastIndexOf gives -1 in that case, which is
            // always below the '(' index.
            if (commandStr.lastIndexOf(')') < commandStr.indexOf('(')) {
                throw new ParsingException(commandStr, "コマンドの書式が正しくありません。");
            }
        	// Everything before the first '('. The last dotted segment of that text is the method
        	// name, so the next step strips it to leave the unit path.
        	pathStr = commandStr.substring(0, commandStr.indexOf('('));
            
        	//メソッド名を除いたパス
            pathStr = pathStr.substring(0, pathStr.lastIndexOf('.'));
            
            //メソッド名と引数
        	methodStr = commandStr.substring(pathStr.length() + 1, commandStr.indexOf('('));
            // Runs from the first '(' to the last ')', so cast parentheses inside the arguments
            // stay intact.
            argsStr   = commandStr.substring(commandStr.indexOf('(')+1, commandStr.lastIndexOf(')'));            
        } else {
            //メソッドコールなしの場合は引数なしの doActionメソッドとなる
        	pathStr = commandStr.replaceFirst(";", "");
        	methodStr = "doAction";
        	argsStr   = "";
        }

        // The unit found may own a path different from pathStr. isMethodRunnable later detects
        // that case and treats the command as chained data.
        unit = JpDetailBean.getInstance().searchUnit(pathStr);
        LogPrint.setLogPrint("JpCommand :: 解析" , "pathStr = " + pathStr, LogPrint.DEBUG);
        LogPrint.setLogPrint("JpCommand :: 解析" , "unit = " + unit, LogPrint.DEBUG);
        
        //ユニットプロクシのチェック
        if (unit instanceof ProxyUnit) {
            ProxyUnit Proxy = (ProxyUnit)unit;
            UnitInformation info = Proxy.getUnitInformation();
			String strRun = commandStr;
            // A path with a dot after "jp." has more than one segment, so only its proxy prefix is
            // exchanged. For example, if getProxyPath gave "jp.p" and getTreePath gave "jp.x.y",
            // then "jp.p.q" becomes "jp.x.y.q".
            if (pathStr.length() > 3 & pathStr.indexOf('.', 3)>0) {
				String strCngward = info.getTreePath() + pathStr.substring(info.getProxyPath().length());
				strRun = commandStr.replaceAll(pathStr, strCngward);
			} else {
				// A single-segment path is the proxy itself, so it is replaced entirely by the
				// tree path.
				strRun = commandStr.replaceAll(pathStr, info.getTreePath());
			}
            LogPrint.setLogPrint("JpCommand :: 解析" ,"ProxyUnit コマンド = " + strRun, LogPrint.DEBUG);
            // Re-parses the rewritten command into this same object. The fields, including
            // strArgs, keep their values, and the return stops the proxy's own path from being
            // processed further.
            JpCommandRun(strRun, log);
            return;
        } else if (unit == null) {
			// Only reached when no unit matches the path and no proxy applies.
			throw new ParsingException(commandStr, "対象のユニットが見つかりません。");
        }
        
        //閉鎖処理
        UnitDetailBean udb = JpDetailBean.getUnitDetail(unit);
        // While a unit is closed, only setClosedMode is accepted, so the unit can still be
        // switched back.
        if (udb.isClosedMode() && !methodStr.equals("setClosedMode")) {
        	throw(new ParsingException(commandStr, "ユニットが自閉症モードです。"));
        }
        
        //アクセスユニットがPathに含まれているかの判定
        boolean chkChain = isMethodRunnable(pathStr);

        // For a chained command, isMethodRunnable has already set method, args and argTypes, so
        // normal argument parsing and any strArgs are skipped.
        if (!chkChain) {
            //パラメータの構文解析およびExtended Reflection用の変数セット
            getMethod(methodStr, argsStr);
        }
        if (logPrint) {
            // A missing final ';' only produces a warning; parsing still succeeds.
            if (commandStr.endsWith(";") == false) {
                LogPrint.setLogPrint("JpCommand :: 解析" ,"コマンドの終端には終端子としてセミコロンが必要です。", LogPrint.WARN);
            }
            LogPrint.setLogPrint("JpCommand :: 解析" ,"コマンドの解析および生成に成功しました。", LogPrint.DEBUG);
        }
    }
    
    /**
     * Returns true and prepares a setString call when pathStr differs from the unit's own path.
     * Example: unit path "a.b" with command "jp.a.b.key.value;" gives args "key" and "value;".
     */
    private boolean isMethodRunnable(String pathStr) throws ParsingException {
        boolean chainFlag = false;  //連鎖コマンドとして解析したかのフラグ
        
        UnitDetailBean udb = JpDetailBean.getUnitDetail(unit);
        if (logPrint) {
            LogPrint.setLogPrint("JpCommand :: 解析", "ユニット = jp." + udb.getString("MyJpPath") + " ( " + udb.getString("UnitName") + " )", LogPrint.DEBUG);
        }
        // Length of the unit path, used later to cut the leading "jp.<path>." off commandStr.
        int intLength = udb.getString("MyJpPath").length();
		//ロカールユニットの判定＆自動置換
		 if (pathStr.startsWith("jp.localunit")) {
			 pathStr = pathStr.replaceFirst("localunit", JpDetailBean.getlocalunit());
			 // commandStr still holds the literal "localunit", so the cut is made with its length,
			 // 9, rather than the real unit name's length.
			 intLength = "localunit".length();
		}
		// Compares the whole path with the unit's own path, and this decides between chained and
		// direct calls.
		if (!pathStr.equals("jp." + udb.getString("MyJpPath"))) {
            if (logPrint) {
                LogPrint.setLogPrint("JpCommand :: 解析", "連鎖コマンドとして解析(" + unit + ")：", LogPrint.DEBUG);
            }
            
            try {
    			// setStringメソッドを実行対象にする
    			argTypes = new Class[]{String.class, String.class};
    			// Looks up setString(String, String) on UnitDetailBean, so a chained command
    			// always stores one string value under one key.
    			method = UnitDetailBean.class.getMethod("setString", argTypes);
    			String dataStr = commandStr.substring(intLength + 4); //4は"jp."と区切りの"."の文字長
    			//size=2の配列 最初の"."の前と後に分ける
    			args = new Object[2];
    			// If the remainder has no '.', indexOf returns -1 and substring throws. The catch
    			// below reports that as a missing method.
    			args[0] = dataStr.substring(0, dataStr.indexOf('.'));
    			args[1] = dataStr.substring(dataStr.indexOf('.')+1);
    			
    			// System commands are invoked on the unit's UnitDetailBean, not on the unit
    			// itself.
    			systemCommand = true;
    		} catch (Exception e) {
    			//パース中の正規表現の処理のため具体的な例外はキャッチしない
                throw new ParsingException(commandStr, "対象のメソッドが見つかりません。", e);
    		}
            chainFlag = true;
        }else{
            chainFlag = false;
        }
        return chainFlag;
    }
    
    private void getMethod(String methodStr, String argsStr) throws ParsingException {
        if (logPrint) {
            LogPrint.setLogPrint("JpCommand :: 解析", "メソッド = " + methodStr, LogPrint.DEBUG);
        }
        //パラメータの構文解析およびExtended Reflection用の変数セット
        parseArgument(argsStr);
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < argTypes.length; i++) {
            if (i != 0) {
            	buf.append(" , ");
            }
         buf.append(argTypes[i].getName());
        }
        
        try {
            // まずUnitDetailBeanのメソッドを探し、無ければユニットのクラスのメソッドを探す
        	method = UnitDetailBean.class.getMethod(methodStr, argTypes);
            if (logPrint) {
            	LogPrint.setLogPrint("JpCommand :: 解析", "システムコマンドとして初期化しました。：" + method.getName(), LogPrint.DEBUG);
            }
            systemCommand = true;
        } catch (NoSuchMethodException e) {
            try {
                // Only reached when UnitDetailBean has no public method with this name and these
                // parameter types.
                method = unit.getClass().getMethod(methodStr, argTypes);
            	if (logPrint) {
	                LogPrint.setLogPrint("JpCommand :: 解析", "通常のコマンドとして初期化しました。：" + method.getName(), LogPrint.DEBUG);
	            }
                systemCommand = false;
            } catch (Exception ex) {
                throw new ParsingException(commandStr, "対象のメソッドが見つかりません。", ex);
            }
        } catch (Exception e) {
            throw new ParsingException(commandStr, "対象のメソッドが見つかりません。", e);
        }
	}
    
    //コマンドの引数部分のパースを行う
    private void parseArgument(String args) throws ParsingException {
        // 引数が渡されている場合は、それをそのまま文字列型の引数とする
        if (strArgs != null) {
            // The parameter named args hides the field, which is why the field is written as
            // this.args.
            this.args = strArgs;
            argTypes = new Class[strArgs.length];
            Arrays.fill(argTypes, String.class);
            return;
        }
        // 引数なし
        if (args.trim().length() == 0) {
        	// Blank or whitespace-only text means a call with no arguments.
        	this.args = new Object[0];
            argTypes = new Class[0];
            return;
        }
        
        // args[]の登録
        ArrayList<Object> argList = new ArrayList<Object>(); //引数のobjectを格納
        ArrayList<Class> typeList = new ArrayList<Class>();  //引数のobjectクラス型を格納
        
        // Splitting on every comma breaks quoted strings that contain commas, so strBuf joins them
        // back up. For example, "'a,b',3" splits into "'a", "b'" and "3"; these produce the string
        // "a,b" and the int 3.
        String[] argTokens = args.split(",");
        StringBuffer strBuf = null;
        
        try {
	        for (int i = 0; i < argTokens.length; i++) {
	        	// A non-null strBuf means a quoted string is still open from an earlier token.
	        	if ( strBuf != null) {
	        		//カンマを含む文字列の続き
	        		if (argTokens[i].trim().endsWith("\'")) {
	        			// Keeps the text before the closing quote. The comma between tokens was
	        			// already appended when the previous token was added.
	        			strBuf.append(argTokens[i].substring(0, argTokens[i].lastIndexOf('\'')));
	        			if (logPrint) {
							LogPrint.setLogPrint("JpCommand :: 解析", "引数[" + i + "] String型 " + strBuf.toString(), LogPrint.DEBUG);
						}
	        			//listに登録
	        			argList.add(strBuf.toString());
	        			typeList.add(String.class);
	        			strBuf = null;
	        		} else {
	        			// A middle token inside a quoted string: the comma that split removed is
	        			// put back.
	        			strBuf.append(argTokens[i]).append(',');
	        		}
	        	} else if (argTokens[i].trim().startsWith("\'")) {
	        		//文字列型のときここにくる
	        		if (argTokens[i].trim().endsWith("\'")) {
	        			if (logPrint) {
							LogPrint.setLogPrint("JpCommand :: 解析", "引数[" + i + "] = String型 " + argTokens[i].substring(argTokens[i].indexOf('\'')+1, argTokens[i].lastIndexOf('\'')), LogPrint.DEBUG);
						}
	        			//listに登録
	        			argList.add(argTokens[i].substring(argTokens[i].indexOf('\'')+1, argTokens[i].lastIndexOf('\'')));
	        			typeList.add(String.class);
	        		} else {
	        			strBuf = new StringBuffer();
	        			// Starts a multi-token string with the text after the opening quote, plus
	        			// the comma that split removed.
	        			strBuf.append(argTokens[i].substring(argTokens[i].indexOf('\'')+1)).append(',');
	        		}
	        	} else {
	        		//引数の型を判定
	        		String token = argTokens[i].trim();
	        		Object objData;//実際に格納されているオブジェクト
	        		String cast = null;
	        		
	        		//キャストで型が指定されている場合はキャスト値を取得
	        		if (token.matches("\\(.*\\).*")) {
	        			// For example, "(java.lang.String)jp.a.b" gives cast "java.lang.String"
	        			// and token "jp.a.b". The cast is only used by the path and null branches
	        			// below; for literals it is dropped.
	        			cast = token.substring(1, token.indexOf(')'));
	        			token = token.substring(token.indexOf(')')+1);
	        		}
	        		
	        		// The L, S and B suffixes are checked before the plain int pattern, so "-12L"
	        		// becomes Long -12 and not an error.
	        		if (token.matches("[+-]?[0-9]+[Ll]")) {
	        			if (logPrint) {
							LogPrint.setLogPrint("JpCommand :: 解析", "引数[" + i + "] = long型 " + token, LogPrint.DEBUG);
						}
	        			// A value out of range for the type throws NumberFormatException, and the
	        			// generic catch converts it into a ParsingException.
	        			argList.add(new Long(token.substring(0, token.length()-1)));
	        			typeList.add(long.class);
	        		} else if (token.matches("[+-]?[0-9]+[Ss]")) {
	        			if (logPrint) {
							LogPrint.setLogPrint("JpCommand :: 解析", "引数[" + i + "] = short型 " + token, LogPrint.DEBUG);
						}
	        			argList.add(new Short(token.substring(0, token.length()-1)));
	        			typeList.add(short.class);
        			} else if (token.matches("[+-]?[0-9]+[Bb]")) {
	        			if (logPrint) {
							LogPrint.setLogPrint("JpCommand :: 解析", "引数[" + i + "] = byte型 " + token, LogPrint.DEBUG);
						}
	        			argList.add(new Byte(token.substring(0, token.length()-1)));
	        			typeList.add(byte.class);
	        		} else if (token.matches("[+-]?[0-9]+[Ii]?")) {
	        			token = token.replaceAll("[Ii]", "");
	        			if (logPrint) {
							LogPrint.setLogPrint("JpCommand :: 解析", "引数[" + i + "] = int型 " + token, LogPrint.DEBUG);
						}
	        			argList.add(new Integer(token));
	        			typeList.add(int.class);
	        		} else if (token.trim().matches("&.;")){
	        			char chr = token.charAt(1);
	    				if (logPrint) {
	        				LogPrint.setLogPrint("JpCommand :: 解析", "引数[" + i + "] = char型 \'" + chr + "\'", LogPrint.DEBUG);
	    				}
	    				//リスト登録
	    				argList.add(new Character(chr));
	    				//型リスト登録
	    				typeList.add(char.class);
		        	}else if (token.matches("[+-]?[0-9.]+[Ff]")) {
	        			//小数点を含む数値(float型)
	        			if (logPrint) {
							LogPrint.setLogPrint("JpCommand :: 解析", "引数[" + i + "] = flort型 " + token, LogPrint.DEBUG);
						}
	        			// The pattern allows any run of digits and dots. Float rejects text such
	        			// as "1.2.3f", and that is reported as a format error.
	        			argList.add(new Float(token.substring(0, token.length()-1)));
	        			typeList.add(float.class);
	        		} else if (token.matches("[+-]?[0-9.]+[Dd]?")) {
	        			//小数点を含む数値(double型)
	        			token = token.replaceAll("[Dd]", "");
	        			if (logPrint) {
							LogPrint.setLogPrint("JpCommand :: 解析", "引数[" + i + "] = double型 " + token, LogPrint.DEBUG);
						}
	        			argList.add(new Double(token));
	        			typeList.add(double.class);
	        		} else if (token.equals("true") || token.equals("false")) {
	        			//true かfalse の文字列が格納されていた場合はbooleanに変換する。
	        			if (logPrint) {
							LogPrint.setLogPrint("JpCommand :: 解析", "引数[" + i + "] = boolean型 " + token, LogPrint.DEBUG);
						}
	        			argList.add(new Boolean(token));
	        			typeList.add(boolean.class);
	        		} else if (JpPath.PATH_SYNTAX.matcher(token).matches() && cast != null) {
	        			//キャスト付きのパス書式の場合はパスに格納されたオブジェクトを引数とする
	        			Class cl = Class.forName(cast);
	    				if (logPrint) {
	        				LogPrint.setLogPrint("JpCommand :: 解析", "引数[" + i + "] = キャスト付きJpPath型("+ cl.getName() +") " + token, LogPrint.DEBUG);
	    				}
	    				//リスト登録
	    				try {
    						objData = new JpPath(token).getDataObject();
    						// A null stored object skips the type check and is passed as null.
    						if (objData != null && !cl.isInstance(objData)) {
    							throw new ClassCastException("パス( " + token +" )に格納されたオブジェクトは、指定された型( "+ cl.getName() +" )にキャスト出来ません。");
    						}
    						argList.add(objData);
    					} catch (ParsingException e2) {
    						LogPrint.setLogPrint("JpCommand :: 解析", "キャスト付きJpPath型の引数(" +token + ")の解析に失敗しました。", LogPrint.ERR);
    						LogPrint.setLogPrint("JpCommand :: 解析", "ネットワーク越しのコマンド送信の場合、ユニットの構成や状態が異なるためエラーとなることがあります。", LogPrint.WARN);
    						throw e2;
    					}
	    				//型リスト登録
	    				typeList.add(cl);
	    			} else if (JpPath.PATH_SYNTAX.matcher(token).matches()) {
	        			//パス書式の場合はJpPath型とする
	    				if (logPrint) {
	        				LogPrint.setLogPrint("JpCommand :: 解析", "引数[" + i + "] = JpPath型 " + token, LogPrint.DEBUG);
	    				}
	    				//リスト登録
	    				try {
	    					// Without a cast, the argument is the JpPath object itself, not the
	    					// data stored at that path.
	    					argList.add(new JpPath(token));
	    					//typeList登録
	    					typeList.add(JpPath.class);
	    				} catch (ParsingException e2) {
                            LogPrint.setLogPrint("JpCommand :: 解析", "JpPath型の引数(" +token + ")の解析に失敗しました。", LogPrint.ERR);
                            LogPrint.setLogPrint("JpCommand :: 解析", "ネットワーク越しのコマンド送信の場合、ユニットの構成や状態が異なるためエラーとなることがあります。", LogPrint.WARN);
	    					throw e2;
	    				}
	        		} else if (token.trim().matches("(null|)") && cast != null) {
	        			//キャストが指定されている、null の場合
	        			/* 例) (jp.network.common.JpDocument) null  */
	        			Class cl = Class.forName(cast);
	        			if (logPrint) {
	        				LogPrint.setLogPrint("JpCommand :: 解析", "引数[" + i + "] = " + cl.getName() + "型 null", LogPrint.DEBUG);
	        			}
	        			argList.add(null);
	        			typeList.add(cl);
	        		} else {
	        			//その他予期しない文字列
	        			throw new ParsingException(commandStr, "コマンドの引数部分の書式が正しくありません。");
	        		}
	        	}
	        }
        } catch (ParsingException e) {
        	throw(e);
        } catch (Exception e) {
        	throw new ParsingException(commandStr, "コマンドの引数部分の書式が正しくありません。", e);
        }

        // Tokens ran out while a quoted string was still open.
        if (strBuf != null) {
        	//閉じられていない文字列引数
        	throw new ParsingException(commandStr, "コマンドの引数部分の書式が正しくありません。");
        }

        //listから配列に変換
        this.args = argList.toArray();
        // argTypes is always the same length as args and in the same order, as getMethod and
        // invoke require.
        argTypes = typeList.toArray(new Class[typeList.size()]);
    }
    
    //コマンドの実行
    protected void run() {
        if (logPrint) {
            LogPrint.setLogPrint("JpCommand :: 実行" , "コマンドの実行を開始：" + commandStr, LogPrint.DEBUG);
        }
        // invokeCommand logs reflection failures and returns null instead of throwing, so run()
        // always continues.
        Object value = invokeCommand();
        // Because && short-circuits, the listener runs only for system commands that have at least
        // one argument. Replies are sent only if that listener ran successfully.
        if (systemCommand && args.length > 0 && invokeUnitInterface()) {
            invokeReply(value);
        }
        if (logPrint) {
            LogPrint.setLogPrint("JpCommand :: 実行" , "コマンドの実行を終了：" + commandStr, LogPrint.DEBUG);
        }
    }
    /**
     * Reads "<key>.ReplyToLst" (a list of target paths) and "<key>.ReplyKeyHash" (keyed
     * "<key>.Reply.<target>") from the unit data, then issues one command to each target.
     */
    private void invokeReply(Object objJpRet) {
        String strReplyTo = null;
        String strReplyKey = null;
        try {
            // 受け取ったユニットの設定によって、利用値返却
            if (unit != null) {
                UnitDetailBean udb = JpDetailBean.getUnitDetail(unit);
                String unitName = args[0].toString();
                strReplyTo = udb.getString(unitName+ ".ReplyTo");
                LinkedList ReplyToLst = (LinkedList)udb.get(unitName + ".ReplyToLst");
                HashMap ReplyKeyHash = (HashMap)udb.get(unitName + ".ReplyKeyHash");
                
                //複数のリプライを返却
                if (ReplyToLst != null) {

                    for (int intObj = 0; intObj < ReplyToLst.size(); intObj++) {
                        strReplyTo  = (String)ReplyToLst.get(intObj);
                        strReplyKey = null;
                        
                        if (ReplyKeyHash.get(unitName + ".Reply." + strReplyTo) != null) {
                            strReplyKey = (String)ReplyKeyHash.get(unitName + ".Reply." + strReplyTo);
                        }

                        //返却先ユニットが存在する場合
                        if (strReplyTo != null) {
                            //返信先ユニットのStringデータ書き換え
                            //返却値が設定されればそれを優先
                            if (udb.get(unitName + ".ReplyValue") != null) {
                                // The value sent is "<key>.ReplyValue" if it exists, otherwise the
                                // current value under the key. The objJpRet parameter is
                                // overwritten on every pass.
                                objJpRet = udb.get(unitName + ".ReplyValue");
                            } else {
                                objJpRet = udb.get(unitName);
                            }
                            
                            //返却keyが設定されれば,それを書き換えパラメータに
                            if (strReplyKey == null) {
                                strReplyKey = unitName;
                            }
                            
                            //実行するメソッドはsetValueが基本。set系のメソッドの場合はそのメソッドを使う。
                            String strExecMethod = "setValue";
                            // Any method name containing "set", such as setString for a chained
                            // command, is reused on the target. Every other method is answered
                            // with setValue.
                            if (method.getName().indexOf("set") >= 0) {
                                strExecMethod = method.getName();
                            }
                            
                            //文字列の"true"/"false"はBooleanに変換する
                            if ("true".equals(objJpRet)) objJpRet = new Boolean(true);
                            if ("false".equals(objJpRet)) objJpRet = new Boolean(false);
                            
                            //引数部分の整形
                            String strCommand = strReplyTo + "." + strExecMethod + "(" + getParamWord(strReplyKey) + "," + getParamWord(objJpRet) + ");";
                            if (logPrint) {
                                LogPrint.setLogPrint("JpCommand :: 実行" , "リプライの発行：" + strReplyTo + "::" + strReplyKey , LogPrint.DEBUG);
                            }
                            //書き換えデータ送信
                            JpDetailBean.JpCommandRunning(strCommand);
                        }
                    }
                }
                strReplyTo = null;

            }
        } catch (Exception e) {
            // Any failure is printed and swallowed so that run() still finishes. One example is a
            // missing ReplyKeyHash while ReplyToLst exists.
            e.printStackTrace();
        }
    }


    /**
     * Writes a value as literal text in the forms parseArgument reads. A null value gives null,
     * and types not listed here, such as Short or Character, give an empty string.
     */
    private String getParamWord(Object objParam) {
        String strRet = "";
        
        //nullだった場合にはそのまま null を返す
        if (objParam == null) {
            return null;
        }
        
        Class clsParam = objParam.getClass();
        String strType = clsParam.getName();
        
        // 型 別に 引数の書式を整形
        if ("java.lang.String".equals(strType)) strRet = "'" + objParam + "'";
        if ("java.lang.Integer".equals(strType)) strRet = objParam + "";
        // Long gets an "l" suffix and Float an "f" so that they parse back as the same type. A
        // Double's text contains a dot, so it parses back as double without a suffix.
        if ("java.lang.Long".equals(strType)) strRet = objParam + "l";
        if ("java.lang.Double".equals(strType)) strRet = objParam + "";
        if ("java.lang.Float".equals(strType)) strRet = objParam + "f";
        if ("java.lang.Boolean".equals(strType)) strRet = objParam + "";
        return strRet;
    }
    private boolean invokeUnitInterface() {
        boolean boolRet = false;
        boolean boolUnitInterfaceListener = false;
        UnitDetailBean udb = JpDetailBean.getUnitDetail(unit);
        // The per-key flag "<key>.UnitInterfaceListener" decides whether the unit's listener is
        // called for this key.
        boolUnitInterfaceListener = udb.getboolean(args[0] + ".UnitInterfaceListener");
        
        try {
            if (boolUnitInterfaceListener) {
                try {
                    if (logPrint) {
						LogPrint.setLogPrint("JpCommand :: 実行" , "リスナーを実行：jp." + udb.getString("MyJpPath") + "::" + args[0].toString() , LogPrint.DEBUG);
					}
                    unit.UnitInterfaceListener(args[0].toString());
                    boolRet = true;
                } catch (Exception e1) {
            		// If the listener fails, the failure and each stack frame are logged at debug
            		// level, and boolRet stays false.
            		LogPrint.setLogPrint("JpCommand :: 実行" , "リスナー実行が失敗しました。" + e1.toString(), LogPrint.DEBUG);
                    StackTraceElement[] stack = e1.getStackTrace();
                    for(int i=0; i < stack.length; i++)
                    {
                    	LogPrint.setLogPrint(e1.getClass().getName(), stack[i].toString(), LogPrint.DEBUG);
                                
                    }
        		}
            }
        } catch (Exception e) {
            boolUnitInterfaceListener = false;
            LogPrint.setLogPrint("JpCommand :: 実行" , "ユニットのリスナー実行が失敗しました。Unitが存在しない可能性があります：jp." + udb.getString("MyJpPath") + "::" + args[0].toString() , LogPrint.ERR);
        }

        // Even when the listener ran, a setReply command never triggers replies.
        return boolRet & !method.getName().equals("setReply");
    }

    private Object invokeCommand() {
        Object value = null;
        try {
            if (systemCommand) {
                UnitDetailBean udb = JpDetailBean.getUnitDetail(unit);
                // A system command runs against the unit's UnitDetailBean; any other command runs
                // against the unit object itself.
                value = method.invoke(udb, args); //メソッド実行
            } else {
                value = method.invoke(unit, args); //メソッド実行
            }
    	} catch (InvocationTargetException ite) {
    		// Unwraps the exception thrown inside the invoked method, so the log shows its own
    		// stack trace instead of the reflection wrapper's.
    		Throwable e = ite.getTargetException();
        	LogPrint.setLogPrint("JpCommand :: 実行" , "メソッドの実行中に例外が発生しました：" + method.getName().replaceFirst(" throws .*", "").replaceAll(".* ", "") + ";\n" + getStringErrTrace(e), LogPrint.ERR);
        } catch (IllegalAccessException e) {
        	LogPrint.setLogPrint("JpCommand :: 実行" , "メソッドの実行時にアクセスエラーが発生しました：" + unit.getClass() + "." + method.getName()
        			+ "：" + e.getMessage() + "\n" + getStringErrTrace(e), LogPrint.ERR);
        } catch (IllegalArgumentException e) {
        	LogPrint.setLogPrint("JpCommand :: 実行" , "メソッドの実行時に不正な引数が渡されました：" + unit.getClass() + "." + method.getName()
        			+ "：" + e.getMessage() + "\n" + getStringErrTrace(e), LogPrint.ERR);
        }
        // Stays null after any of the three caught failures, and run() passes that null on to
        // invokeReply.
        return value;
    }
    protected static String getStringErrTrace(Throwable eTrace) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // The stack trace is printed into an in-memory buffer and returned as text using the
            // platform default charset.
            PrintStream out = new PrintStream(baos);
            eTrace.printStackTrace(out);
            return baos.toString();
        } finally {
            try {
    			baos.close();
            } catch(IOException e) {}
        }
    }
    
    //システムコマンドかどうかを返す
    protected boolean isSystemCommand() {
    	return systemCommand;
    }
    
    //localunitをロカールユニット名に置換
    protected static String getLocalUnitNM(String strUnitNM) {
        // Only the exact name "localunit" is replaced; any other value, including null, is
        // returned unchanged.
        if ("localunit".equals(strUnitNM)) {
	        strUnitNM = JpDetailBean.getlocalunit();
        }
        return strUnitNM;
    }
    
    //ロカールユニット名の変更メソッド
    protected static void setLocalUnitNM(String strUnitNM) {
        // Delegates to JpDetailBean.setlocalunit. getLocalUnitNM and isMethodRunnable read the
        // local unit name through JpDetailBean.getlocalunit.
        JpDetailBean.setlocalunit(strUnitNM);
    }

}
