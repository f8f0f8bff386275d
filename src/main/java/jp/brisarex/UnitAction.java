/*
 * A Runnable whose constructor and run method do nothing.
 */
package jp.brisarex;

public class UnitAction implements Runnable {

	public UnitAction() {

	}

	public void run() {

	}
}
