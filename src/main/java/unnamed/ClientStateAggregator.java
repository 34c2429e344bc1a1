/*
 * Collects per-tag flag state from updates and turns it into a ClientState message. The state is
 * made of present and value bits, the newest last-seen second and a list of timestamp seconds.
 * merge folds each ClientStateUpdate into the bit sets and maps. toProto then snapshots them into
 * an extension, stamped with the caller's tag value. A fresh aggregator starts enabled and empty;
 * one rebuilt from stored state starts disabled and keeps the previous extension.
 */
package unnamed;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ClientStateAggregator {

    public final ClientContext context;
    public String tag;

    /**
     * Set to true for a fresh aggregator and to false for one restored from stored data; toProto
     * copies it into the message.
     */
    public boolean enabled;
    public BitSet presentFlags;
    public BitSet valueFlags;
    public Map<Integer, Long> lastSeenSeconds;
    public Map<Integer, List<Long>> timestampsSeconds;

    public ClientStateExtension extension;

    public ClientStateAggregator(ClientContext context, String tag, ClientStateOptions options) {
        this.context = context;
        this.tag = tag;
        enabled = true;
        presentFlags = new BitSet();
        valueFlags = new BitSet();
        lastSeenSeconds = new ArrayMap<>();
        timestampsSeconds = new ArrayMap<>();
    }

    /**
     * Restores from saved data: the bit sets and last-seen map are kept as given, while each
     * stored single timestamp becomes a one-element list, so merge can append to it later.
     */
    public ClientStateAggregator(ClientContext context, String tag,
            ClientStateExtension extension,
            BitSet presentFlags, BitSet valueFlags,
            Map<Integer, Long> lastSeenSeconds,
            Map<Integer, Long> timestampsSeconds, ClientStateOptions options) {
        this.context = context;
        this.tag = tag;
        this.presentFlags = presentFlags;
        this.valueFlags = valueFlags;
        this.lastSeenSeconds = lastSeenSeconds;

        this.timestampsSeconds = new ArrayMap<>();
        for (Integer tag2 : timestampsSeconds.keySet()) {
            List<Long> tlist = new ArrayList<>();
            tlist.add(timestampsSeconds.get(tag2));

            this.timestampsSeconds.put(tag2, tlist);
        }

        enabled = false;
        this.extension = extension;

    }

    /**
     * The now argument becomes the message tag. When a previous extension exists, it is carried
     * along next to the newly built one.
     */
    public ClientState toProto(int now) {
        ClientStateBuilder builder = ClientState.newBuilder();
        builder.setTag(now);
        builder.setEnabled(enabled);

        if (extension != null) {
            builder.setPreviousExtension(extension);
        }

        ClientStateExtensionBuilder extensionBuilder = ClientStateExtension.newBuilder();
        extensionBuilder.setPresentFlags(BitSetUtils.toByteString(presentFlags));
        extensionBuilder.setValueFlags(BitSetUtils.toByteString(valueFlags));

        List<FlagLastSeen> lsl = null;
        // A null last-seen map leaves lastSeen unset, and entries whose value is null are skipped.
        if (lastSeenSeconds == null) {
            lsl = null;
        } else {
            lsl = new ArrayList<FlagLastSeen>(lastSeenSeconds.size());
            for (int nextTag : lastSeenSeconds.keySet()) {
                Long val = lastSeenSeconds.get(nextTag);
                if (val != null) {
                    FlagLastSeenBuilder fbuilder = FlagLastSeen.newBuilder();
                    fbuilder.setKey(nextTag);
                    fbuilder.setValue(val);
                    lsl.add(fbuilder.build());
                }
            }
        }

        if (lsl != null) {
            extensionBuilder.setLastSeen(lsl);
        }

        List<FlagTimestamps> tstamps;
        if (timestampsSeconds == null) {
            tstamps = Collections.emptyList();
        } else {
            tstamps = new ArrayList<FlagTimestamps>(timestampsSeconds.size());
            for (int nextTag : timestampsSeconds.keySet()) {
                FlagTimestampsBuilder fbuilder = FlagTimestamps.newBuilder();
                fbuilder.setKey(nextTag);
                List<Long> ts = timestampsSeconds.get(nextTag);
                if (ts != null) {
                    // Sorting happens in place, so the stored lists stay sorted after every
                    // toProto call.
                    Collections.sort(ts);
                    fbuilder.setValues(ts);
                }
                FlagTimestamps f = fbuilder.build();
                tstamps.add(f);
            }
        }
        extensionBuilder.setTimestamps(tstamps);

        builder.setExtension(extensionBuilder);
        return builder.build();
    }

    public void merge(ClientStateUpdate update) {
        int tag = update.getTag();

        if (update.value != null) {
            valueFlags.set(tag, update.value);
        }
        if (update.present != null) {
            presentFlags.set(tag, update.present);
        }


        if (update.lastSeenMillis != null) {
            Long current = lastSeenSeconds.get(tag);
            // Integer division truncates, so 1999 ms is stored as 1 s. The stored value only moves
            // forward: an older or equal second is ignored.
            long seenSeconds = update.lastSeenMillis / 1000;
            if (current == null || seenSeconds > current) {
                lastSeenSeconds.put(tag, seenSeconds);
            }
        }

        if (update.timestampMillis != null) {
            List<Long> list = timestampsSeconds.get(tag);
            if (list == null) {
                list = new ArrayList<>();
                timestampsSeconds.put(tag, list);
            }

            // A reset update clears the list before the new timestamp is added, so only that
            // timestamp remains.
            if (update.isReset()) {
                list.clear();
            }

            Guard.check();
            if (context.app.getConfig().isEnabled(this.tag, Flags.CLEAR_ON_PRESENT) &&
                    update.isResetTimestamps()) {
                list.clear();
            }

            Guard.check();

            // With the flag on, each timestamp is kept only once per tag
            if (context.app.getConfig().isEnabled(this.tag, Flags.CLEAR_ON_PRESENT)) {
                // For example, 2999 ms gives 2; with the flag on, a list already holding 2 stays
                // [2], while with it off the list becomes [2, 2].
                Long timeStamp = update.timestampMillis / 1000;
                if (!list.contains(timeStamp)) {
                    list.add(timeStamp);
                }
            } else {
                list.add((long) (update.timestampMillis / 1000));
            }

        }

    }

    /**
     * Returns the aggregator's own BitSet, so changes made through it show up in later toProto
     * output.
     */
    public static BitSet presentFlagsOf(ClientStateAggregator aggregator) {
        return aggregator.presentFlags;
    }
}
