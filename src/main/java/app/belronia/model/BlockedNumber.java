/*
 * Plain holder for a phone number and its block time, filled from a cursor row by
 * BlockedNumberCursor.
 */
package app.belronia.model;

public class BlockedNumber {
    public String phoneNumber;
    public long blockTime;

    public BlockedNumber(String phoneNumber, long blockTime) {
        this.phoneNumber = phoneNumber;
        this.blockTime = blockTime;
    }
}
