/*
 * Keeps user state records in a Chronicle map persisted to userState.db and tracks the latest one
 * as currentState. The constructor starts the id counter at the largest stored key and loads that
 * entry. Callers take an id from getNewID, put it on the entity and pass it to save, which stores
 * under the entity's own key. Reading the last state clears every stored entry once the tracked
 * state is from an earlier day.
 */
package com.alrotix.agent.ui.persistence;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.page.main.MainController;
import com.alrotix.desktopagent.util.PlatformUtil;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.OptionalLong;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

import net.openhft.chronicle.map.ChronicleMap;
import net.openhft.chronicle.map.ChronicleMapBuilder;

import org.apache.log4j.Logger;

public class UserStateRepository {

    private AtomicLong idGenerator;
    private ChronicleMap<Long, UserStateEntity> persistence;
    /**
     * Only changes through the constructor, setCurrentState and checkLastState; setting it does
     * not write to the map.
     */
    private UserStateEntity currentState;

    private final static Logger LOGGER = Logger.getLogger(MainController.class);

    public UserStateRepository() {
        try {
            File dataFile = PlatformUtil.getFileOnDefaultDir("userState.db");
            if (!dataFile.exists()) {
                dataFile.getParentFile().mkdirs();
            }
            persistence = ChronicleMapBuilder
                    .of(Long.class, UserStateEntity.class)
                    .averageValue(new UserStateEntity(0, "NOT_READY", "Launch break"))
                    .entries(5000)
                    .createOrRecoverPersistedTo(dataFile);
        } catch (Throwable e) {
            ApplicationContext.getLogger().log("UserStateRepository", "UserStateRepository()", e.getMessage(), (Exception) e);
        }

        OptionalLong maxId = persistence.keySet().stream().mapToLong(key -> key).max();
        if (maxId != null && maxId.isPresent()) {
            long key = maxId.getAsLong();
            idGenerator = new AtomicLong(key);
            currentState = persistence.get(key);
        } else {
            idGenerator = new AtomicLong(0);
        }
    }

    /**
     * If currentState is null, falls back to the entry under the last issued id; Map.get returns
     * null when that key is absent, for example after a clear.
     */
    public UserStateEntity getLastState() {
        checkLastState();
        if (currentState != null) {
            return currentState;
        }
        return persistence.get(idGenerator.get());
    }
    public void setCurrentState(UserStateEntity currentState) {
        this.currentState = currentState;
    }

    /**
     * Compares day, month and year in the default time zone: a state stamped 23:59 yesterday and
     * checked at 00:01 today differs in day, so the map is cleared. idGenerator is not reset, so
     * ids keep rising after a clear.
     */
    public void checkLastState() {
        if (currentState == null) {
            return;
        }
        Calendar gc = GregorianCalendar.getInstance();
        Calendar last = GregorianCalendar.getInstance();
        last.setTimeInMillis(currentState.getTimestamp());
        if (last.get(Calendar.DAY_OF_MONTH) != gc.get(Calendar.DAY_OF_MONTH) ||
                last.get(Calendar.MONTH) != gc.get(Calendar.MONTH) ||
                last.get(Calendar.YEAR) != gc.get(Calendar.YEAR)) {
            persistence.clear();
            currentState = null;
        }
    }

    public void save(UserStateEntity entity) {
        persistence.put(entity.getKey(), entity);
    }

    /**
     * Each call gives a new id one above the previous, starting above the largest key found at
     * startup.
     */
    public long getNewID() {
        return idGenerator.incrementAndGet();
    }

    public long size() {
        return persistence.longSize();
    }

    public void fetchAll(BiConsumer<? super Long, ? super UserStateEntity> action) {
        persistence.forEach(action);
    }
}
