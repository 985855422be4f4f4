/*
 * A single process-wide instance maps string keys to shared objects. The static getters read that
 * map in two ways. Some use fixed keys, such as "logger" or "ScreenHelper", which must be
 * registered with register(String, Object). Others use a class, which matches objects registered
 * with register(Object). The list of auto-transfer calls is held apart from the map and handed out
 * as is.
 */
package com.alrotix.agent.ui.context;

import com.alrotix.agent.ui.model.ReasonCodes;
import com.alrotix.desktopagent.enums.LicenceCheck;
import com.alrotix.desktopagent.model.AudibleAlert;
import com.alrotix.desktopagent.model.AutoTransferModel;
import com.alrotix.desktopagent.model.CompanySpecificSettings;
import com.alrotix.desktopagent.model.PhoneBooks;
import com.alrotix.desktopagent.model.User;
import com.alrotix.desktopagent.model.WrapUpReasons;
import com.alrotix.desktopagent.model.workflow.WorkflowsType;
import com.alrotix.desktopagent.transport.ChatConnection;
import com.alrotix.desktopagent.util.ScreenHelper;
import com.alrotix.finesseclient.Helper.LoggerHelper;
import com.alrotix.finesseclient.impl.AXLConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Application;

/**
 * Registry of the objects the application shares: objects registered without a key are kept under
 * their class name (<code>obj.getClass().toString()</code>) and read back by their class.
 */
public class ApplicationContext {

    /**
     * Created when the class loads, so getInstance always returns this same object.
     */
    private static final ApplicationContext instance = new ApplicationContext();

    /**
     * A synchronized map, so single puts and gets from different threads don't corrupt it.
     */
    private final Map<String, Object> registry = Collections.synchronizedMap(new HashMap<String, Object>());
    /**
     * Returned directly by getAutoTransferCalls, so callers add and remove entries on this list
     * itself.
     */
    private final List<AutoTransferModel> autoTransferCalls = new ArrayList<AutoTransferModel>();

    private ApplicationContext() {
    }

    public static ApplicationContext getInstance() {
        return instance;
    }

    /**
     * A second registration under the same key replaces the first.
     */
    public void register(String key, Object object) {
        registry.put(key, object);
    }

    public void register(Object object) {
        // The key is the runtime class, for example "class com.alrotix.desktopagent.model.User". A
        // subclass instance is therefore only found by asking for that subclass.
        register(object.getClass().toString(), object);
    }

    public <T> T getRegisteredObject(Class<T> type) {
        // Returns null when nothing is registered under the class. It throws ClassCastException
        // when the key holds an object of another type.
        return type.cast(registry.get(type.toString()));
    }

    public static Application getApplication() {
        // Fixed-key getters: each returns null until an object is registered under exactly this
        // key, with its case.
        return (Application) instance.registry.get("application");
    }

    public static ResourceBundle getResource() {
        return (ResourceBundle) instance.registry.get("resource");
    }

    public static LoggerHelper getLogger() {
        return (LoggerHelper) instance.registry.get("logger");
    }

    public static CompanySpecificSettings getCompanySpecificSettgins() {
        return (CompanySpecificSettings) instance.registry.get("companySpecificSettings");
    }

    public static ScreenHelper getScreenHelper() {
        return (ScreenHelper) instance.registry.get("ScreenHelper");
    }

    public static Settings getSettings() {
        // Class-keyed getters: each needs the object registered through register(Object) with this
        // exact class.
        return instance.getRegisteredObject(Settings.class);
    }

    public static User getUser() {
        return instance.getRegisteredObject(User.class);
    }

    public static ChatConnection getChatConnection() {
        return instance.getRegisteredObject(ChatConnection.class);
    }

    public static PhoneBooks getPhoneBooks() {
        return instance.getRegisteredObject(PhoneBooks.class);
    }

    public static AXLConnection getAXLConnection() {
        return instance.getRegisteredObject(AXLConnection.class);
    }

    public static LicenceCheck getLicenceCheck() {
        return instance.getRegisteredObject(LicenceCheck.class);
    }

    public static ReasonCodes getReasonCodes() {
        return instance.getRegisteredObject(ReasonCodes.class);
    }

    public static WrapUpReasons getWrapUpReasons() {
        return instance.getRegisteredObject(WrapUpReasons.class);
    }

    public static WorkflowsType getWorkflows() {
        return instance.getRegisteredObject(WorkflowsType.class);
    }

    public static AudibleAlert getAudibleAlert() {
        return instance.getRegisteredObject(AudibleAlert.class);
    }

    public static List<AutoTransferModel> getAutoTransferCalls() {
        return instance.autoTransferCalls;
    }
}
