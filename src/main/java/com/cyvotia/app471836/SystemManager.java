/*
 * Singleton registry that builds the app's subsystems under integer IDs and passes each lifecycle
 * call on to them. getInstance lazily runs init, which puts each system in a TreeMap for lookup by
 * ID and appends it to a list that fixes lifecycle order. onCreate saves that list reversed so
 * onDestroy tears systems down in the opposite order. onDestroy then clears the registry and
 * resets the flag, so the next getInstance builds fresh system objects. Every lifecycle loop skips
 * systems whose isAutoInit is false and hands exceptions to ErrorHandler so one failing system
 * does not stop the rest.
 */
package com.cyvotia.app471836;

import android.content.Context;

import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.systems.AdSystem;
import com.cyvotia.app471836.systems.AnalyticsSystem;
import com.cyvotia.app471836.systems.CacheSystem;
import com.cyvotia.app471836.systems.ConfigSystem;
import com.cyvotia.app471836.systems.ConnectionSystem;
import com.cyvotia.app471836.systems.DeviceSystem;
import com.cyvotia.app471836.systems.FeedSystem;
import com.cyvotia.app471836.systems.HistorySystem;
import com.cyvotia.app471836.systems.IAppSystem;
import com.cyvotia.app471836.systems.LocationSystem;
import com.cyvotia.app471836.systems.LogSystem;
import com.cyvotia.app471836.systems.MessageSystem;
import com.cyvotia.app471836.systems.ORMSystem;
import com.cyvotia.app471836.systems.SessionSystem;
import com.cyvotia.app471836.systems.StorageSystem;
import com.cyvotia.app471836.systems.ViewSystem;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SystemManager implements IAppSystem {

	/**
	 * Created eagerly; its systems are only built on the first getInstance call.
	 */
	private static SystemManager instance = new SystemManager();
	/**
	 * IDs are lookup keys only; lifecycle order follows the order of registration in init, not
	 * these values.
	 */
	public static int LOG_SYSTEM = 10;
	public static int DEVICE_SYSTEM = 20;
	public static int CONFIG_SYSTEM = 30;
	public static int STORAGE_SYSTEM = 40;
	public static int CACHE_SYSTEM = 50;
	public static int MESSAGE_SYSTEM = 60;
	public static int HISTORY_SYSTEM = 70;
	public static int AD_SYSTEM = 80;
	public static int ANALYTICS_SYSTEM = 90;
	public static int VIEW_SYSTEM = 100;
	public static int SESSION_SYSTEM = 110;
	public static int CONNECTION_SYSTEM = 120;
	public static int ORM_SYSTEM = 130;
	public static int FEED_SYSTEM = 140;
	public static int LOCATION_SYSTEM = 150;

	/**
	 * Lookup by ID; a second put with the same ID replaces the earlier entry.
	 */
	private Map<Integer, IAppSystem> systemMap = new TreeMap<Integer, IAppSystem>();
	/**
	 * Registration order here drives onCreate, onStart, onStop, onPause and onResume.
	 */
	private List<IAppSystem> systemSet = Collections
			.synchronizedList(new LinkedList<IAppSystem>());
	/**
	 * Reverse of systemSet as captured by the last onCreate, read only by onDestroy.
	 */
	private List<IAppSystem> systemSetReversed = Collections
			.synchronizedList(new LinkedList<IAppSystem>());
	private boolean initialized = false;

	private SystemManager() {
	}

	/**
	 * Runs init whenever the flag is false, including again after onDestroy has reset it.
	 */
	public static SystemManager getInstance() {
		if (!instance.initialized) {
			instance.init();
		}
		return instance;
	}

	@Override
	public boolean isAutoInit() {
		return true;
	}

	/**
	 * The order here is the lifecycle order: ORM_SYSTEM (130) is added right after CACHE_SYSTEM
	 * (50), so it is created before MESSAGE_SYSTEM (60) even though its ID is larger.
	 */
	private void init() {
		instance.addSystem(LOG_SYSTEM, new LogSystem());
		instance.addSystem(DEVICE_SYSTEM, new DeviceSystem());
		instance.addSystem(CONFIG_SYSTEM, new ConfigSystem());
		instance.addSystem(STORAGE_SYSTEM, new StorageSystem());
		instance.addSystem(CACHE_SYSTEM, new CacheSystem());
		instance.addSystem(ORM_SYSTEM, new ORMSystem());
		instance.addSystem(MESSAGE_SYSTEM, new MessageSystem());
		instance.addSystem(HISTORY_SYSTEM, new HistorySystem());
		instance.addSystem(AD_SYSTEM, new AdSystem());
		instance.addSystem(ANALYTICS_SYSTEM, new AnalyticsSystem());
		instance.addSystem(VIEW_SYSTEM, new ViewSystem());
		instance.addSystem(SESSION_SYSTEM, new SessionSystem());
		instance.addSystem(CONNECTION_SYSTEM, new ConnectionSystem());
		instance.addSystem(FEED_SYSTEM, new FeedSystem());
		instance.addSystem(LOCATION_SYSTEM, new LocationSystem());
		initialized = true;
	}

	public LogSystem getLogSystem() {
		return (LogSystem) getSystem(LOG_SYSTEM);
	}

	public DeviceSystem getDeviceSystem() {
		return (DeviceSystem) getSystem(DEVICE_SYSTEM);
	}

	public ConfigSystem getConfigSystem() {
		return (ConfigSystem) getSystem(CONFIG_SYSTEM);
	}

	public StorageSystem getStorageSystem() {
		return (StorageSystem) getSystem(STORAGE_SYSTEM);
	}

	public CacheSystem getCacheSystem() {
		return (CacheSystem) getSystem(CACHE_SYSTEM);
	}

	public MessageSystem getMessageSystem() {
		return (MessageSystem) getSystem(MESSAGE_SYSTEM);
	}

	public HistorySystem getHistorySystem() {
		return (HistorySystem) getSystem(HISTORY_SYSTEM);
	}

	public AdSystem getAdSystem() {
		return (AdSystem) getSystem(AD_SYSTEM);
	}

	public AnalyticsSystem getAnalyticsSystem() {
		return (AnalyticsSystem) getSystem(ANALYTICS_SYSTEM);
	}

	public ViewSystem getViewSystem() {
		return (ViewSystem) getSystem(VIEW_SYSTEM);
	}

    public SessionSystem getSessionSystem() {
        return (SessionSystem) getSystem(SESSION_SYSTEM);
    }

    public ConnectionSystem getConnectionSystem() {
        return (ConnectionSystem) getSystem(CONNECTION_SYSTEM);
    }

    public ORMSystem getORMSystem() {
        return (ORMSystem) getSystem(ORM_SYSTEM);
    }

    public FeedSystem getFeedSystem() {
        return (FeedSystem) getSystem(FEED_SYSTEM);
    }
    
    public LocationSystem getLocationSystem() {
        return (LocationSystem) getSystem(LOCATION_SYSTEM);
    }

	/**
	 * Both the map and the list are updated so that lookup by ID and the lifecycle loops see the
	 * same system.
	 */
	private void addSystem(int systemId, IAppSystem system) {
		this.systemMap.put(systemId, system);
		this.systemSet.add(system);
	}

	/**
	 * Swaps the system under an ID. The new one is appended at the end of systemSet, so it runs
	 * after all others in lifecycle calls. It is absent from systemSetReversed until the next
	 * onCreate, and no lifecycle method is called on it here.
	 */
	public void replaceSystem(int systemId, IAppSystem system) {
		IAppSystem oldSystem = systemMap.get(systemId);
		this.systemMap.put(systemId, system);
		// remove returns false when no system had this ID (oldSystem is null) or it was not in the
		// list; the new system is added either way.
		if (!this.systemSet.remove(oldSystem)) {
			LogSystem.getLogger().warn(
					"Could not locate existing system with ID ["
							+ systemId + "] during replace");
		}
		this.systemSet.add(system);

	}

	@SuppressWarnings("unchecked")
	public <T extends IAppSystem> T getSystem(int systemId) {
		return (T) systemMap.get(systemId);
	}

	@Override
	public synchronized void onCreate(Context context) {
		//store the system set in the "reversed" collection in order to use it in onDestroy() ( where systems should be
		// destroyed in reversed order )
		systemSetReversed.clear();
		// With log, device and config created first, the reversed copy destroys config before
		// device and log last.
		systemSetReversed.addAll(systemSet);
		Collections.reverse(systemSetReversed);

        for (IAppSystem system : systemSet) {
            try {
                // Systems with isAutoInit false are skipped here and in every other lifecycle loop
                // below.
                if (system.isAutoInit()) {
                    LogSystem.getLogger().info("Creating " + system.getClass().getSimpleName());
                    system.onCreate(context);
                }
            } catch (Exception e) {
                // The exception goes to ErrorHandler and the loop moves on to the next system.
                ErrorHandler.handleException(e);
            }
        }
		LogSystem.getLogger().info("System Manager Created");
	}

	@Override
	public synchronized void onDestroy(Context context) {
		//using "reversed" system set of which systems should be destroyed in reversed order of initialization
		for (IAppSystem system : systemSetReversed) {
            try {
                if (system.isAutoInit()) {
                    LogSystem.getLogger().info("Destroying " + system.getClass().getSimpleName());
                    system.onDestroy(context);
                }
            } catch (Exception e) {
                ErrorHandler.handleException(e);
            }
		}
		// Clearing the registry and the flag makes the next getInstance build new system objects
		// through init.
		systemMap.clear();
		systemSet.clear();
		initialized = false;
		LogSystem.getLogger().info("System Manager Destroyed");
	}

	@Override
	public synchronized void onStart(Context context) {
		for (IAppSystem system : systemSet) {
            try {
                if (system.isAutoInit()) {
                    system.onStart(context);
                }
            } catch (Exception e) {
                ErrorHandler.handleException(e);
            }
		}
	}

	@Override
	public synchronized void onStop(Context context) {
		for (IAppSystem system : systemSet) {
            try {
                if (system.isAutoInit()) {
                    system.onStop(context);
                }
            } catch (Exception e) {
                ErrorHandler.handleException(e);
            }
		}
	}

	@Override
	public synchronized void onPause(Context context) {
		for (IAppSystem system : systemSet) {
            try {
                if (system.isAutoInit()) {
                    system.onPause(context);
                }
            } catch (Exception e) {
                ErrorHandler.handleException(e);
            }
		}
	}

	@Override
	public synchronized void onResume(Context context) {
		for (IAppSystem system : systemSet) {
            try {
                if (system.isAutoInit()) {
				system.onResume(context);
			}
            } catch (Exception e) {
                ErrorHandler.handleException(e);
            }
		}
	}
}
