/*
 * Reads configuration flags and converts config records to messages. Each ConfigFlag instance
 * reads, in getFlagValue, the one flag its kind selects: either a static ENABLED flag of a flag
 * class, or a named flag from a shared cache such as MeasurementFlags.FLAGS. The value comes back
 * boxed as a Boolean, String, Long, Integer or Double. The FLAG_n constants are the shared
 * instances, one per kind from 1 to 24. compareCounts and toProto do not use kind: one compares
 * two counts from a CountSource, the other turns a ConfigRecord into a ConfigMessage.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class ConfigFlag implements FlagProvider, ValueProvider, CountComparable, ProtoConvertible {

    /**
     * Selects the branch in getFlagValue; the constructor accepts any int, and every value outside
     * 2 to 23 falls to the default branch.
     */
    public final int kind;

    public ConfigFlag(int kind) {
        this.kind = kind;
    }

    /**
     * Compares the calling thread's Looper with the main Looper, so it is false on any thread that
     * has no Looper or runs a different one.
     */
    public static final boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Returns null for every application id and flag name.
     */
    @Override
    public String resolveAlias(String applicationId, String flagName) {
        return null;
    }

    /**
     * Each case first touches its flag class or holder, then reads one flag and returns it boxed;
     * the kinds of FLAG_1, FLAG_24 and any other value outside 2 to 23 reach the default branch.
     */
    @Override
    public Object getFlagValue() {
        switch (kind) {
            case 2:
                {
                    // The cast on the holder's instance throws ClassCastException if it holds
                    // another type; the value itself comes from the static ToggleFlags.ENABLED.
                    ToggleFlags flags = (ToggleFlags) ToggleFlagsHolder.INSTANCE.supplier.instance;
                    // Unboxing here means a null from get() throws NullPointerException, and new
                    // Boolean then gives a fresh Boolean object on each call.
                    boolean it = (Boolean) ToggleFlags.ENABLED.get();
                    return new Boolean(it);
                }
            case 3:
                {
                    // Reading this static field initializes FlagRegistry if it has not been
                    // initialized yet, before any flag is read; cases 3 to 23 all begin this way.
                    List registered = FlagRegistry.ENTRIES;
                    TextFlags flags = (TextFlags) TextFlagsHolder.INSTANCE.supplier.instance;
                    return (String) TextFlags.VALUE.get();
                }
            case 4:
                {
                    List registered = FlagRegistry.ENTRIES;
                    // The result of get() is discarded; the call only has to come before
                    // MeasurementFlags.FLAGS is used.
                    MeasurementFlagsHolder.INSTANCE.get();
                    // The long value is narrowed to int, as in cases 11 and 17, so a stored
                    // 2147483648 would come back as -2147483648.
                    return (int) ((Long) MeasurementFlags.FLAGS.longFlag(68, 10000L, "measurement.upload.max_conversions_per_day").get())
                            .longValue();
                }
            case 5:
                {
                    List registered = FlagRegistry.ENTRIES;
                    MeasurementFlagsHolder.INSTANCE.get();
                    // String flags such as this one are returned as read, with no check for an
                    // empty value.
                    return (String) MeasurementFlags.FLAGS.stringFlag(44, "measurement.sgtm.service_upload_apps_list", "").get();
                }
            case 6:
                {
                    List registered = FlagRegistry.ENTRIES;
                    MeasurementFlagsHolder.INSTANCE.get();
                    // Cases 6 to 9 and 14 return the Long as read, without narrowing.
                    return (Long) MeasurementFlags.FLAGS.longFlag(41, 1800000L, "measurement.sgtm.batch.retry_interval").get();
                }
            case 7:
                {
                    List registered = FlagRegistry.ENTRIES;
                    MeasurementFlagsHolder.INSTANCE.get();
                    return (Long) MeasurementFlags.FLAGS.longFlag(50, 5000L, "measurement.sgtm.upload.min_delay_after_startup").get();
                }
            case 8:
                {
                    List registered = FlagRegistry.ENTRIES;
                    MeasurementFlagsHolder.INSTANCE.get();
                    return (Long) MeasurementFlags.FLAGS.longFlag(63, 43200000L, "measurement.upload.backoff_period").get();
                }
            case 9:
                {
                    List registered = FlagRegistry.ENTRIES;
                    MeasurementFlagsHolder.INSTANCE.get();
                    return (Long) MeasurementFlags.FLAGS.longFlag(28, 500L, "measurement.upload.minimum_delay").get();
                }
            case 10:
                {
                    List registered = FlagRegistry.ENTRIES;
                    MeasurementFlagsHolder.INSTANCE.get();
                    return (String) MeasurementFlags.FLAGS.stringFlag(8, "measurement.config.url_scheme", "https").get();
                }
            case 11:
                {
                    List registered = FlagRegistry.ENTRIES;
                    MeasurementFlagsHolder.INSTANCE.get();
                    return (int) ((Long) MeasurementFlags.FLAGS.longFlag(17, 4L, "measurement.lifetimevalue.max_currency_tracked").get())
                            .longValue();
                }
            case 12:
                {
                    List registered = FlagRegistry.ENTRIES;
                    TestFlagsHolder.INSTANCE.get();
                    // Reads from the TestFlags cache, not MeasurementFlags, after its holder's
                    // get() call.
                    return (String) TestFlags.FLAGS.stringFlag(5, "measurement.test.string_flag", "---").get();
                }
            case 13:
                {
                    List registered = FlagRegistry.ENTRIES;
                    TestFlagsHolder.INSTANCE.get();
                    // Unlike the other cache reads, slot 2 is filled here by hand: the DoubleFlag
                    // is created on first use from the cache's store and then shared by all later
                    // calls.
                    FlagCache cache = TestFlags.FLAGS;
                    AtomicReferenceArray slots = (AtomicReferenceArray) cache.slots;
                    CachedFlag flag = (CachedFlag) slots.get(2);
                    if (flag == null) {
                        FlagStore store = (FlagStore) ((FlagStoreHolder) cache.storeHolder).store;
                        // Every call that finds slot 2 empty builds its own DoubleFlag; only one
                        // of the racing threads' flags is kept.
                        flag = new DoubleFlag("measurement.test.double_flag", store);
                        // publish the new flag once; if another thread stored one first, use that one
                        do {
                            if (slots.compareAndSet(2, null, flag)) {
                                // The thread whose compareAndSet succeeds reads the flag it just
                                // stored.
                                return (Double) flag.get();
                            }
                        } while (slots.get(2) == null);
                        flag = (CachedFlag) slots.get(2);
                    }
                    return (Double) flag.get();
                }
            case 14:
                {
                    List registered = FlagRegistry.ENTRIES;
                    MeasurementFlagsHolder.INSTANCE.get();
                    return (Long) MeasurementFlags.FLAGS.longFlag(61, 604800000L, "measurement.sdk.attribution.cache.ttl").get();
                }
            case 15:
                {
                    List registered = FlagRegistry.ENTRIES;
                    MeasurementFlagsHolder.INSTANCE.get();
                    return (String) MeasurementFlags.FLAGS.stringFlag(60, "measurement.rb.attribution.uri_scheme", "https").get();
                }
            case 16:
                {
                    List registered = FlagRegistry.ENTRIES;
                    MeasurementFlagsHolder.INSTANCE.get();
                    return (String) MeasurementFlags.FLAGS.stringFlag(80, "measurement.rb.attribution.user_properties", "_npa,npa|_fot,fot").get();
                }
            case 17:
                {
                    List registered = FlagRegistry.ENTRIES;
                    MeasurementFlagsHolder.INSTANCE.get();
                    return (int) ((Long) MeasurementFlags.FLAGS.longFlag(54, 16L, "measurement.rb.attribution.max_retry_delay_seconds").get())
                            .longValue();
                }
            case 18:
                {
                    List registered = FlagRegistry.ENTRIES;
                    MeasurementFlagsHolder.INSTANCE.get();
                    // Boolean cache flags are returned boxed as read, with no reboxing as in case
                    // 2.
                    return (Boolean) MeasurementFlags.FLAGS.booleanFlag(31, "measurement.config.notify_trigger_uris_on_backgrounded", true).get();
                }
            case 19:
                {
                    List registered = FlagRegistry.ENTRIES;
                    // Cases 19, 20, 21 and 23 read a static ENABLED flag and return its Boolean
                    // directly.
                    SwitchFlags flags = (SwitchFlags) SwitchFlagsHolder.INSTANCE.supplier.instance;
                    return (Boolean) SwitchFlags.ENABLED.get();
                }
            case 20:
                {
                    List registered = FlagRegistry.ENTRIES;
                    GateFlags flags = (GateFlags) GateFlagsHolder.INSTANCE.supplier.instance;
                    return (Boolean) GateFlags.ENABLED.get();
                }
            case 21:
                {
                    List registered = FlagRegistry.ENTRIES;
                    OptionFlags flags = (OptionFlags) OptionFlagsHolder.INSTANCE.supplier.instance;
                    return (Boolean) OptionFlags.ENABLED.get();
                }
            case 22:
                {
                    List registered = FlagRegistry.ENTRIES;
                    AttributionFlagsHolder.INSTANCE.get();
                    // Reads from the AttributionFlags cache, after that holder's get() call.
                    return (Boolean) AttributionFlags.FLAGS.booleanFlag(8, "measurement.rb.attribution.uuid_generation", true).get();
                }
            case 23:
                {
                    List registered = FlagRegistry.ENTRIES;
                    FeatureFlags flags = (FeatureFlags) FeatureFlagsHolder.INSTANCE.supplier.instance;
                    return (Boolean) FeatureFlags.ENABLED.get();
                }
            default:
                {
                    // Reached by kinds 1 and 24 and by any kind outside 2 to 23; like case 2 it
                    // unboxes, so a null value throws.
                    DefaultFlags flags = (DefaultFlags) DefaultFlagsHolder.INSTANCE.supplier.instance;
                    boolean it = (Boolean) DefaultFlags.ENABLED.get();
                    return new Boolean(it);
                }
        }
    }

    /**
     * Kinds 1 and 24 have no case of their own, so FLAG_1 and FLAG_24 both read
     * DefaultFlags.ENABLED.
     */
    public static final ConfigFlag FLAG_1 = new ConfigFlag(1);

    public static final ConfigFlag FLAG_2 = new ConfigFlag(2);

    public static final ConfigFlag FLAG_3 = new ConfigFlag(3);

    public static final ConfigFlag FLAG_4 = new ConfigFlag(4);

    public static final ConfigFlag FLAG_5 = new ConfigFlag(5);

    public static final ConfigFlag FLAG_6 = new ConfigFlag(6);

    public static final ConfigFlag FLAG_7 = new ConfigFlag(7);

    public static final ConfigFlag FLAG_8 = new ConfigFlag(8);

    public static final ConfigFlag FLAG_9 = new ConfigFlag(9);

    public static final ConfigFlag FLAG_10 = new ConfigFlag(10);

    public static final ConfigFlag FLAG_11 = new ConfigFlag(11);

    public static final ConfigFlag FLAG_12 = new ConfigFlag(12);

    public static final ConfigFlag FLAG_13 = new ConfigFlag(13);

    public static final ConfigFlag FLAG_14 = new ConfigFlag(14);

    public static final ConfigFlag FLAG_15 = new ConfigFlag(15);

    public static final ConfigFlag FLAG_16 = new ConfigFlag(16);

    public static final ConfigFlag FLAG_17 = new ConfigFlag(17);

    public static final ConfigFlag FLAG_18 = new ConfigFlag(18);

    public static final ConfigFlag FLAG_19 = new ConfigFlag(19);

    public static final ConfigFlag FLAG_20 = new ConfigFlag(20);

    public static final ConfigFlag FLAG_21 = new ConfigFlag(21);

    public static final ConfigFlag FLAG_22 = new ConfigFlag(22);

    public static final ConfigFlag FLAG_23 = new ConfigFlag(23);

    public static final ConfigFlag FLAG_24 = new ConfigFlag(24);


    @Override
    public CountResult compareCounts(Context context, String description, CountSource countSource) {
        CountResult result = new CountResult();
        // The first count is always fetched before the second, and the second is always requested
        // with the flag true.
        result.first = countSource.getFirstCount(context, description);
        result.second = countSource.getSecondCount(context, description, true);
        // 0 when both counts are zero, -1 when the first is at least the second, else 1
        if ((result.first == 0) && (result.second == 0)) {
            result.outcome = 0;
        } else if (result.first >= result.second) {
            result.outcome = -1;
        } else {
            result.outcome = 1;
        }
        return result;
    }

    @Override
    public Object toProto(FlagSource source) {
        ConfigRecord configRecord = (ConfigRecord) source.getValue();
        MessageBuilder builder = ConfigMessage.newBuilder();
        // Each direct write to builder.instance here comes right after a copyOnWrite call; new
        // setters should keep that pairing.
        builder.copyOnWrite();
        ((ConfigMessage) builder.instance).setName(configRecord.name);
        builder.copyOnWrite();
        ((ConfigMessage) builder.instance).setLabel(configRecord.label);
        builder.copyOnWrite();
        ((ConfigMessage) builder.instance).setPartial(configRecord.partial);
        builder.copyOnWrite();
        ((ConfigMessage) builder.instance).setVersion(configRecord.version);
        byte[] payload = configRecord.payload;
        // A null payload leaves the payload field unset; otherwise the whole array is copied from
        // offset 0.
        if (payload != null) {
            ArrayByteData payloadBytes = ByteData.copyOf(payload, 0, payload.length);
            builder.copyOnWrite();
            ((ConfigMessage) builder.instance).setPayload(payloadBytes);
        }
        // Flags and names are appended in record order, group by group: first a group's entries,
        // then its names.
        for (FlagGroup group : configRecord.groups) {
            for (FlagEntry entry : group.entries) {
                FlagMessage flag;
                int type = entry.type;
                String flagName = entry.name;
                // Types 1 to 5 map to the long, boolean, double, String and bytes fields of the
                // entry.
                if (type == 1) {
                    FlagBuilder flagBuilder = FlagMessage.newBuilder();
                    flagBuilder.setName(flagName);
                    if (type != 1) {
                        Reporter.report("Not a long type");
                        return null;
                    }
                    flagBuilder.copyOnWrite();
                    ((FlagMessage) flagBuilder.instance).setLongValue(entry.longValue);
                    flag = (FlagMessage) flagBuilder.build();
                } else if (type == 2) {
                    FlagBuilder flagBuilder = FlagMessage.newBuilder();
                    flagBuilder.setName(flagName);
                    if (type != 2) {
                        Reporter.report("Not a boolean type");
                        return null;
                    }
                    flagBuilder.copyOnWrite();
                    ((FlagMessage) flagBuilder.instance).setBooleanValue(entry.booleanValue);
                    flag = (FlagMessage) flagBuilder.build();
                } else if (type == 3) {
                    FlagBuilder flagBuilder = FlagMessage.newBuilder();
                    flagBuilder.setName(flagName);
                    if (type != 3) {
                        Reporter.report("Not a double type");
                        return null;
                    }
                    flagBuilder.copyOnWrite();
                    ((FlagMessage) flagBuilder.instance).setDoubleValue(entry.doubleValue);
                    flag = (FlagMessage) flagBuilder.build();
                } else if (type == 4) {
                    FlagBuilder flagBuilder = FlagMessage.newBuilder();
                    flagBuilder.setName(flagName);
                    if (type != 4) {
                        Reporter.report("Not a String type");
                        return null;
                    }
                    String stringValue = entry.stringValue;
                    // String and bytes values go through Checks.checkNotNull first, unlike the
                    // record payload, which is skipped when null.
                    Checks.checkNotNull(stringValue);
                    flagBuilder.copyOnWrite();
                    ((FlagMessage) flagBuilder.instance).setStringValue(stringValue);
                    flag = (FlagMessage) flagBuilder.build();
                } else if (type == 5) {
                    FlagBuilder flagBuilder = FlagMessage.newBuilder();
                    flagBuilder.setName(flagName);
                    if (type != 5) {
                        Reporter.report("Not a bytes type");
                        return null;
                    }
                    byte[] bytes = entry.bytesValue;
                    Checks.checkNotNull(bytes);
                    // The whole array is copied into the message, from offset 0 to its length.
                    ArrayByteData bytesValue = ByteData.copyOf(bytes, 0, bytes.length);
                    flagBuilder.copyOnWrite();
                    ((FlagMessage) flagBuilder.instance).setBytesValue(bytesValue);
                    flag = (FlagMessage) flagBuilder.build();
                } else {
                    // The builder capacity is the 24 characters of the prefix text plus the digits
                    // of the type, so type 7 gives 25 and type -3 gives 26.
                    int length = String.valueOf(type).length();
                    Reporter.report(MessageText.compose(new StringBuilder(length + 24), "Unrecognized flag type: ", type));
                    // Returning here drops every flag already added to the builder, so callers get
                    // null for the whole record.
                    return null;
                }
                // Each converted flag is added to the message before the next entry is read.
                builder.copyOnWrite();
                ((ConfigMessage) builder.instance).addFlag(flag);
            }
            String[] names = group.names;
            // A group whose names array is null adds only its flags.
            if (names != null) {
                for (int i = 0; i < names.length; i++) {
                    String name = names[i];
                    builder.copyOnWrite();
                    ((ConfigMessage) builder.instance).addName(name);
                }
            }
        }
        // Built only after every group converted; returned as Object to match the interface.
        return (ConfigMessage) builder.build();
    }
}
