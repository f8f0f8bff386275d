/*
 * Shuts units down from a root downward. terminate walks the unit list of a JpDetailBean, calls
 * doQuit on each unit that is Terminable, then recurses into that unit's own list, so a parent
 * quits before its children.
 */
package jp.brisarex;

import java.util.List;

/**
 * <p>システムの終了処理を行うクラスです。通常はこのクラス経由で
 * システムの終了処理を行います。</p>
 */
public final class Terminator {

	/**
	 * <p>インスタンスです。</p>
	 */
	private static Terminator instance;

	/**
	 * <p>Terminatorクラスのインスタンスを取得します。</p>
	 * @return Terminatorクラスのインスタンス
	 */
	public static Terminator getInstance() {
		if(instance==null) {
			instance = new Terminator();
		}
		return instance;
	}

	/**
	 * <p>全ユニットに対して終了処理を実施します。</p>
	 */
	void terminate() {
		// A null root selects the default JpDetailBean instance.
		terminate(null);
	}
	
	/**
	 * <p>指定されたユニットの以下のユニットに対して、親から終了処理を実施します。Terminableを
	 * 実装している場合は、そのdoQuitメソッドを実行します。</p>
	 * @param obj システム的な終了処理をさせたいルートユニット
	 */
	private void terminate(Object obj) throws SecurityException {
		// A NullPointerException anywhere in the walk ends it silently, leaving the remaining
		// units unvisited.
		try {
			JpDetailBean jdb;
			if (obj == null) {
				jdb = JpDetailBean.getInstance();
			} else if (obj instanceof UnitBaseImpl) {
				jdb = JpDetailBean.getInstance((UnitBaseImpl)obj);
			} else {
				jdb = JpDetailBean.getInstance();
			}

			List<String> listJpUnitName = jdb.getJpUnitNameList();
			for(int countUnitList = 0; countUnitList < listJpUnitName.size(); countUnitList++) {
				if(jdb.get(countUnitList) instanceof Terminable) {
					Terminable unit = (Terminable)jdb.get(countUnitList);
					unit.doQuit();
				}
				terminate(jdb.get(countUnitList));
			}
		} catch (NullPointerException npe) {
			// 何もしない。Terminator の処理を終了する。
		}
	}
}
