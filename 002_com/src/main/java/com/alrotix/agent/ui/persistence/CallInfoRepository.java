/*
 * Stores call records in a Chronicle map persisted to callInfo.db, keyed by a counter that the
 * constructor starts at the largest stored key. save numbers each new record and first purges a
 * batch when the map has reached its planned size; saveExisting overwrites under the entity's own
 * key. fetchReverse hands records to the caller newest key first, and deletes records whose call
 * started eight or more calendar days ago.
 */
package com.alrotix.agent.ui.persistence;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.util.PlatformUtil;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

import net.openhft.chronicle.map.ChronicleMap;
import net.openhft.chronicle.map.ChronicleMapBuilder;

public class CallInfoRepository {

    /**
     * Capacity the map is created for and the size at which save starts purging.
     */
    private static final int MAX_RECORDS = 50000;
    private static final int PURGE_RECORDS = 500;

    private AtomicLong idGenerator;
    private ChronicleMap<Long, CallInfoEntity> persistence;

    public CallInfoRepository() {
        try {
            File dataFile = PlatformUtil.getFileOnDefaultDir("callInfo.db");
            if (!dataFile.exists()) {
                dataFile.getParentFile().mkdirs();
            }
            // The sample entity gives Chronicle an average value size for laying out the file;
            // createOrRecoverPersistedTo reopens existing data rather than starting empty.
            persistence = ChronicleMapBuilder
                    .of(Long.class, CallInfoEntity.class)
                    .averageValue(new CallInfoEntity("", "NOT_READY", "Launch break", "", 0, 0, "Inbound", ""))
                    .entries(MAX_RECORDS)
                    .createOrRecoverPersistedTo(dataFile);
        } catch (Throwable e) {
            ApplicationContext.getLogger().log("CallInfoRepository", "CallInfoRepository()", e.getMessage(), (Exception) e);
        }

        // Seeding with the largest key means incrementAndGet in save continues above every stored
        // record; with keys 3, 7 and 5 the next saved key is 8.
        OptionalLong maxId = persistence.keySet().stream().mapToLong(key -> key).max();
        if (maxId != null && maxId.isPresent()) {
            long key = maxId.getAsLong();
            idGenerator = new AtomicLong(key);
        } else {
            idGenerator = new AtomicLong(0);
        }
    }

    public void save(CallInfoEntity entity) {
        checkMaxRecords();
        entity.setKey(idGenerator.incrementAndGet());
        persistence.put(entity.getKey(), entity);
    }

    public void saveExisting(CallInfoEntity entity) {
        persistence.put(entity.getKey(), entity);
    }

    public void remove(long key) {
        persistence.remove(key);
    }

    public void fetchAll(BiConsumer<? super Long, ? super CallInfoEntity> action) {
        persistence.forEach(action);
    }

    /**
     * Keys are sorted ascending and walked from the end, and the LinkedHashMap keeps that
     * descending order for the callback. Days are counted by local date in the system zone: a call
     * on the 1st is kept on the 8th (7 days) and deleted on the 9th (8 days). Any exception while
     * reading an entry's date is logged and that key is removed.
     */
    public void fetchReverse(BiConsumer<? super Long, ? super CallInfoEntity> action) {
        List<Long> sortedKeys = new ArrayList<>(persistence.keySet());
        Collections.sort(sortedKeys);
        Map<Long, CallInfoEntity> map = new LinkedHashMap<>();
        for (int i = sortedKeys.size() - 1; i >= 0; i--) {
            long key = sortedKeys.get(i);
            CallInfoEntity entity = persistence.get(key);
            try {
                LocalDate callStart = new Date(entity.getStartCall()).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
                LocalDate now = new Date(System.currentTimeMillis()).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
                if (ChronoUnit.DAYS.between(callStart, now) < 8) {
                    map.put(key, entity);
                } else {
                    persistence.remove(key);
                }
            } catch (Exception e) {
                ApplicationContext.getLogger().log("CallInfoRepository", "fetchReverse(BiConsumer<? super Long, ? super CallInfoEntity> action)", e.getMessage(), e);
                persistence.remove(key);
            }
        }
        map.forEach(action);
    }

    /**
     * Keys are gathered first and removed afterwards, so the map is not changed while it is being
     * iterated. count reaches 500 on the 500th key, making the predicate false, so 500 keys are
     * purged. They are the first 500 in the map's iteration order, which is not sorted by key.
     */
    private void checkMaxRecords() {
        if (persistence.size() < MAX_RECORDS) {
            return;
        }

        Set<Long> ids = new HashSet<>(PURGE_RECORDS);
        AtomicInteger count = new AtomicInteger(0);
        persistence.forEachEntryWhile(entry -> {
            ids.add(entry.key().get());
            return count.incrementAndGet() < PURGE_RECORDS;
        });

        ids.forEach(key -> {
            CallInfoEntity entity = persistence.remove(key);
        });
    }

}
