package jp.auto;

/**
 * テスト用: マニフェストに項目のないJarのユニット。名前はファイル名、クラスはjp.名前.名前になります。
 */
public class auto extends jp.sample.SampleUnit {
}
