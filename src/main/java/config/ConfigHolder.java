package config;

/** The custom-data parser lists of the report data sender: primary and secondary reports. */
public class ConfigHolder {
    public static final RecordSink primarySink = new RecordSink();
    public static final RecordSink secondarySink = new RecordSink();
}
