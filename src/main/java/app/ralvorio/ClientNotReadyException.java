package app.ralvorio;

/**
 * 클라이언트 초기화 미완료 예외.
 */
public final class ClientNotReadyException extends Exception {
    /**
     * Thrown by ScanTask when serverUrl or region is unset.
     */
    public int errorCode = 1;
}
