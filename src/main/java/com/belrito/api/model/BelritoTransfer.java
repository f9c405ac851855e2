/*
 * Builds one transaction record and serializes it into a single tryte string. The constructor
 * keeps the address and value, pads the tag, obsolete tag, signature, trunk, branch and nonce with
 * '9', stamps the time in seconds, and puts one constant into all three attachment timestamps.
 * Callers then set the index pair, the bundle and, if needed, the obsolete tag and signature
 * fragments before calling toTrytes.
 */
package com.belrito.api.model;

import jota.utils.Constants;
import jota.utils.Converter;

import org.apache.commons.lang3.StringUtils;

public class BelritoTransfer {

    private String signatureFragments;  //签名 trytes
    private String address;
    private long value;
    private String obsoleteTag;
    private long timestamp;

    private long currentIndex;
    private long lastIndex;
    private String bundle;
    private String trunkTransaction;
    private String branchTransaction;
    private String tag;
    private long attachmentTimestamp;
    private long attachmentTimestampLowerBound;
    private long attachmentTimestampUpperBound;
    private String nonce;


    public BelritoTransfer(String address, long value) {
        this.address = address;
        this.value = value;
        tag = StringUtils.rightPad("", Constants.TAG_LENGTH, '9');
        // obsoleteTag copies tag, so this line must come after the tag assignment; placed earlier,
        // getTag() would return null.
        obsoleteTag = getTag();
        // Integer division truncates to whole seconds, so 1500 ms gives 1.
        timestamp = System.currentTimeMillis() / 1000;

        signatureFragments = StringUtils.rightPad("", Constants.MESSAGE_LENGTH, '9');
        trunkTransaction = StringUtils.rightPad("", 81, '9');
        branchTransaction = StringUtils.rightPad("", 81, '9');
        long maxLong = 999999999;
        attachmentTimestamp = maxLong;
        attachmentTimestampLowerBound = maxLong;
        attachmentTimestampUpperBound = maxLong;
        nonce = StringUtils.rightPad("", 27, '9');
    }

    public String getSignatureFragments() {
        return signatureFragments;
    }

    public String getAddress() {
        return address;
    }

    public long getValue() {
        return value;
    }

    public String getObsoleteTag() {
        return obsoleteTag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getCurrentIndex() {
        return currentIndex;
    }

    public long getLastIndex() {
        return lastIndex;
    }

    public String getBundle() {
        return bundle;
    }

    public String getTrunkTransaction() {
        return trunkTransaction;
    }

    public String getBranchTransaction() {
        return branchTransaction;
    }

    public String getTag() {
        return tag;
    }

    public long getAttachmentTimestamp() {
        return attachmentTimestamp;
    }

    public long getAttachmentTimestampLowerBound() {
        return attachmentTimestampLowerBound;
    }

    public long getAttachmentTimestampUpperBound() {
        return attachmentTimestampUpperBound;
    }

    public String getNonce() {
        return nonce;
    }

    public void setCurrentIndex(long currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setLastIndex(long lastIndex) {
        this.lastIndex = lastIndex;
    }

    public void setObsoleteTag(String obsoleteTag) {
        this.obsoleteTag = obsoleteTag;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public void setSignatureFragments(String signatureFragments) {
        this.signatureFragments = signatureFragments;
    }

    /**
     * The concatenation order fixes the layout of the output, so reordering it changes the encoded
     * record. Each number goes through Converter.trits at a fixed trit length and then
     * Converter.trytes, three trits per tryte, so value fills 27 trytes and every other number
     * fills 9; a zero index becomes nine '9' characters. bundle has no default, so setBundle must
     * run first, or concatenation inserts the text null.
     */
    public String toTrytes() {
        return getSignatureFragments() + getAddress() + Converter.trytes(Converter.trits(getValue(), 81)) + getObsoleteTag() + Converter.trytes(Converter.trits(getTimestamp(), 27))
                + Converter.trytes(Converter.trits(getCurrentIndex(), 27)) + Converter.trytes(Converter.trits(getLastIndex(), 27)) + getBundle() + getTrunkTransaction()
                + getBranchTransaction() + getTag() + Converter.trytes(Converter.trits(getAttachmentTimestamp(), 27))
                + Converter.trytes(Converter.trits(getAttachmentTimestampLowerBound(), 27))
                + Converter.trytes(Converter.trits(getAttachmentTimestampUpperBound(), 27))
                + getNonce();
    }


}
