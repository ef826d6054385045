/*
 * Holds one link's readings as a plain mutable bean with no logic beyond getters and setters. The
 * MAC and IP address are set once through the constructor; every other field has a setter and
 * stays null until a caller fills it, so code reading it must allow any value to be absent. Most
 * readings are strings kept as given, while frequency, antenna gains, transmit powers, the MCS
 * index and the node id are Integers.
 */
package org.branotec.netmgt.enlinkd;

/**
 * One link of a radio to a station as the link views show it: the local and remote values side by
 * side (signals, SNR, noise in dBm; the distance in km; the frequency in MHz; gains in dBi; powers
 * in dBm).
 */
public class NodeLink {

    /**
     * Fixed by the constructor and never reassigned: unlike every later field, it has no setter.
     */
    private String macAddress;
    private String ipAddress;
    /**
     * Channel, distance, coordinates and uptime are text, so they keep whatever format the source
     * gave and are not checked.
     */
    private String channel;
    private String distance;
    /**
     * Null means no frequency was set, not zero.
     */
    private Integer frequency;
    private String latitude;
    private String longitude;
    private String linkUptime;
    /**
     * Gain and power come as Integer pairs: the local value and the remote side's.
     */
    private Integer localAntGain;
    private Integer remoteAntGain;
    private Integer transPower;
    private Integer remoteTransPwr;
    /**
     * From here fields come in local/remote pairs of one quantity: CustName, LinkId, Dropped, RTX
     * and RadioMode.
     */
    private String localCustName;
    private String remoteCustName;
    private String localLinkId;
    private String remoteLinkId;
    private String localDropped;
    private String remoteDropped;
    private String localRTX;
    private String remoteRTX;
    private String localRadioMode;
    private String remoteRadioMode;
    /**
     * SNR and signal come in fours: local and remote, each with an A1 and an A2 reading.
     */
    private String localSNRA1;
    private String localSNRA2;
    private String remoteSNRA1;
    private String remoteSNRA2;
    private String localSignalA1;
    private String localSignalA2;
    private String remoteSignalA1;
    private String remoteSignalA2;
    /**
     * nodeId stays null until setNodeId is called, since the constructor takes only the two
     * addresses.
     */
    private Integer mcsIndex;
    private Integer nodeId;
    /**
     * Rates and throughput are text as well, one field for each direction.
     */
    private String rateRx;
    private String rateTx;
    /**
     * The far end's serial number, as text.
     */
    private String remoteSerialNumber;
    private String throughputIn;
    private String throughputOut;
    /**
     * Local and remote noise; their accessors keep the one-letter prefix in lower case, getlNoise
     * and getrNoise.
     */
    private String lNoise;
    private String rNoise;

    /**
     * Stores both addresses unchecked, null included; every other field, the boxed Integers as
     * well, starts null rather than 0.
     */
    public NodeLink(String macAddress, String ipAddress) {
        this.macAddress = macAddress;
        this.ipAddress = ipAddress;
    }

    /**
     * The same value for the object's whole life, as no setter changes it.
     */
    public String getMacAddress() {
        return macAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Stores the value as given, with no trimming, parsing or range check; the same holds for
     * every setter below.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public Integer getFrequency() {
        return frequency;
    }

    /**
     * Passing null clears the frequency; unboxing the getter's result then throws
     * NullPointerException.
     */
    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLinkUptime() {
        return linkUptime;
    }

    public void setLinkUptime(String linkUptime) {
        this.linkUptime = linkUptime;
    }

    /**
     * Gains and powers are boxed, so a caller doing arithmetic on them must check for null first.
     */
    public Integer getLocalAntGain() {
        return localAntGain;
    }

    public void setLocalAntGain(Integer localAntGain) {
        this.localAntGain = localAntGain;
    }

    public Integer getRemoteAntGain() {
        return remoteAntGain;
    }

    public void setRemoteAntGain(Integer remoteAntGain) {
        this.remoteAntGain = remoteAntGain;
    }

    public Integer getTransPower() {
        return transPower;
    }

    public void setTransPower(Integer transPower) {
        this.transPower = transPower;
    }

    public Integer getRemoteTransPwr() {
        return remoteTransPwr;
    }

    public void setRemoteTransPwr(Integer remoteTransPwr) {
        this.remoteTransPwr = remoteTransPwr;
    }

    public String getLocalCustName() {
        return localCustName;
    }

    public void setLocalCustName(String localCustName) {
        this.localCustName = localCustName;
    }

    public String getRemoteCustName() {
        return remoteCustName;
    }

    public void setRemoteCustName(String remoteCustName) {
        this.remoteCustName = remoteCustName;
    }

    public String getLocalLinkId() {
        return localLinkId;
    }

    public void setLocalLinkId(String localLinkId) {
        this.localLinkId = localLinkId;
    }

    public String getRemoteLinkId() {
        return remoteLinkId;
    }

    public void setRemoteLinkId(String remoteLinkId) {
        this.remoteLinkId = remoteLinkId;
    }

    public String getLocalDropped() {
        return localDropped;
    }

    public void setLocalDropped(String localDropped) {
        this.localDropped = localDropped;
    }

    public String getRemoteDropped() {
        return remoteDropped;
    }

    public void setRemoteDropped(String remoteDropped) {
        this.remoteDropped = remoteDropped;
    }

    public String getLocalRTX() {
        return localRTX;
    }

    public void setLocalRTX(String localRTX) {
        this.localRTX = localRTX;
    }

    public String getRemoteRTX() {
        return remoteRTX;
    }

    public void setRemoteRTX(String remoteRTX) {
        this.remoteRTX = remoteRTX;
    }

    public String getLocalRadioMode() {
        return localRadioMode;
    }

    public void setLocalRadioMode(String localRadioMode) {
        this.localRadioMode = localRadioMode;
    }

    public String getRemoteRadioMode() {
        return remoteRadioMode;
    }

    public void setRemoteRadioMode(String remoteRadioMode) {
        this.remoteRadioMode = remoteRadioMode;
    }

    public String getLocalSNRA1() {
        return localSNRA1;
    }

    public void setLocalSNRA1(String localSNRA1) {
        this.localSNRA1 = localSNRA1;
    }

    public String getLocalSNRA2() {
        return localSNRA2;
    }

    public void setLocalSNRA2(String localSNRA2) {
        this.localSNRA2 = localSNRA2;
    }

    public String getRemoteSNRA1() {
        return remoteSNRA1;
    }

    public void setRemoteSNRA1(String remoteSNRA1) {
        this.remoteSNRA1 = remoteSNRA1;
    }

    public String getRemoteSNRA2() {
        return remoteSNRA2;
    }

    public void setRemoteSNRA2(String remoteSNRA2) {
        this.remoteSNRA2 = remoteSNRA2;
    }

    public String getLocalSignalA1() {
        return localSignalA1;
    }

    public void setLocalSignalA1(String localSignalA1) {
        this.localSignalA1 = localSignalA1;
    }

    public String getLocalSignalA2() {
        return localSignalA2;
    }

    public void setLocalSignalA2(String localSignalA2) {
        this.localSignalA2 = localSignalA2;
    }

    public String getRemoteSignalA1() {
        return remoteSignalA1;
    }

    public void setRemoteSignalA1(String remoteSignalA1) {
        this.remoteSignalA1 = remoteSignalA1;
    }

    public String getRemoteSignalA2() {
        return remoteSignalA2;
    }

    public void setRemoteSignalA2(String remoteSignalA2) {
        this.remoteSignalA2 = remoteSignalA2;
    }

    /**
     * Boxed like the other numbers; null when never set.
     */
    public Integer getMcsIndex() {
        return mcsIndex;
    }

    public void setMcsIndex(Integer mcsIndex) {
        this.mcsIndex = mcsIndex;
    }

    public Integer getNodeId() {
        return nodeId;
    }

    /**
     * Ties the object to a node id; nothing here checks that the id exists.
     */
    public void setNodeId(Integer nodeId) {
        this.nodeId = nodeId;
    }

    public String getRateRx() {
        return rateRx;
    }

    public void setRateRx(String rateRx) {
        this.rateRx = rateRx;
    }

    public String getRateTx() {
        return rateTx;
    }

    public void setRateTx(String rateTx) {
        this.rateTx = rateTx;
    }

    public String getRemoteSerialNumber() {
        return remoteSerialNumber;
    }

    public void setRemoteSerialNumber(String remoteSerialNumber) {
        this.remoteSerialNumber = remoteSerialNumber;
    }

    public String getThroughputIn() {
        return throughputIn;
    }

    public void setThroughputIn(String throughputIn) {
        this.throughputIn = throughputIn;
    }

    public String getThroughputOut() {
        return throughputOut;
    }

    public void setThroughputOut(String throughputOut) {
        this.throughputOut = throughputOut;
    }

    /**
     * Named getlNoise, not getLNoise: code that finds the property by accessor name must use this
     * spelling.
     */
    public String getlNoise() {
        return lNoise;
    }

    public void setlNoise(String lNoise) {
        this.lNoise = lNoise;
    }

    /**
     * Same spelling rule as getlNoise, for the remote noise.
     */
    public String getrNoise() {
        return rNoise;
    }

    public void setrNoise(String rNoise) {
        this.rNoise = rNoise;
    }
}
