/*
 * Builds the application's provider table once: the constructor stores the platform module and
 * thread settings, then fills each Provider field with an object tied back to this component and a
 * numeric id. Ids 0 through 23 each appear exactly once, split across ProviderSwitch.create and
 * three ProviderFactory instances, two of which are wrapped in hand-made MemoizedProvider objects.
 * getContext reads the Android Context out of the platform module's context source.
 */
package app.component2;

import android.content.Context;

import platform.PlatformModule;

import dagger.internal.Preconditions;

import wiring.ProviderSwitch;

import app.transfer.ContextHolder;

import core.ProviderFactory;

import javax.inject.Provider;
import inject.MemoizedProvider;

public final class AppComponent {
    /**
     * Points at the instance itself and is set first in the constructor, before any provider
     * receives this.
     */
    public final AppComponent self;
    public final PlatformModule platform;
    public final ThreadConfig threadConfigHolder;
    public final Provider threadExecutor;
    public final Provider threadPoolFactory;
    public final Provider taskScheduler;
    public final Provider delegateProvider;
    public final Provider cacheProvider;
    public final Provider storageProvider;
    public final Provider networkProvider;
    public final Provider sessionProvider;
    public final Provider loaderProvider;
    public final Provider factoryProvider;
    public final Provider configProvider;
    public final Provider credentialsProvider;
    public final Provider localeProvider;
    public final Provider secondDelegateProvider;
    public final Provider timerProvider;
    public final Provider reporterProvider;
    public final Provider mainThreadProvider;
    public final Provider serializerProvider;
    public final ProviderFactory providerFactory;
    public final Provider uiProvider;
    public final Provider ioProvider;
    public final Provider schedulerProvider;
    public final Provider logProvider;
    public final Provider metricsProvider;

    public AppComponent(PlatformModule platform, ThreadConfig threadConfig) {
        // Read once so both hand-built MemoizedProvider wrappers start from the same UNINITIALIZED
        // marker object.
        Object uninitialized = MemoizedProvider.UNINITIALIZED;
        this.self = this;
        this.platform = platform;
        this.threadConfigHolder = threadConfig;
        // Field order does not follow id order (ids 1, 0, 5 come first), and every provider here
        // receives a component whose later fields are still unassigned when it is created.
        this.threadExecutor = ProviderSwitch.create(this, 1);
        this.threadPoolFactory = ProviderSwitch.create(this, 0);
        this.taskScheduler = ProviderSwitch.create(this, 5);
        // Memoized provider built by hand around the factory
        ProviderFactory delegate0 = new ProviderFactory(this, 7);
        MemoizedProvider cached0 = new MemoizedProvider();
        // instance and provider are both set before the wrapper is published to delegateProvider;
        // secondDelegateProvider repeats this pattern with id 18.
        cached0.instance = uninitialized;
        cached0.provider = delegate0;
        this.delegateProvider = cached0;
        this.cacheProvider = ProviderSwitch.create(this, 8);
        this.storageProvider = ProviderSwitch.create(this, 9);
        this.networkProvider = ProviderSwitch.create(this, 10);
        this.sessionProvider = ProviderSwitch.create(this, 6);
        this.loaderProvider = ProviderSwitch.create(this, 12);
        this.factoryProvider = ProviderSwitch.create(this, 13);
        this.configProvider = ProviderSwitch.create(this, 11);
        this.credentialsProvider = ProviderSwitch.create(this, 17);
        this.localeProvider = ProviderSwitch.create(this, 16);
        ProviderFactory delegate2 = new ProviderFactory(this, 18);
        MemoizedProvider cached2 = new MemoizedProvider();
        cached2.instance = uninitialized;
        cached2.provider = delegate2;
        this.secondDelegateProvider = cached2;
        this.timerProvider = ProviderSwitch.create(this, 19);
        this.reporterProvider = ProviderSwitch.create(this, 15);
        this.mainThreadProvider = ProviderSwitch.create(this, 20);
        this.serializerProvider = ProviderSwitch.create(this, 14);
        // Unlike ids 7 and 18, id 4 is kept as a bare ProviderFactory with no MemoizedProvider
        // around it.
        this.providerFactory = new ProviderFactory(this, 4);
        this.uiProvider = ProviderSwitch.create(this, 3);
        this.ioProvider = ProviderSwitch.create(this, 2);
        this.schedulerProvider = ProviderSwitch.create(this, 21);
        this.logProvider = ProviderSwitch.create(this, 22);
        // Last assignment; ids 21 to 23 fill the top of the 0–23 range in order.
        this.metricsProvider = ProviderSwitch.create(this, 23);
    }

    /**
     * contextSource must be a ContextHolder, or the cast throws ClassCastException. The context is
     * passed to Preconditions.checkNotNull before being returned.
     */
    public final Context getContext() {
        Context context = ((ContextHolder) this.platform.contextSource).context;
        Preconditions.checkNotNull(context);
        return context;
    }
}
