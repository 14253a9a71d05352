package app.component2;

import android.content.Context;

import platform.PlatformModule;

import com.google.android.gms.internal.mlkit_vision_internal_vkp.r1;

import wiring.ProviderSwitch;

import app.transfer.ContextHolder;

import core.ProviderFactory;

import inject.DetectorBase;
import inject.MemoizedProvider;

/**
 * Root component that owns the shared providers. ComponentGraph Events take it as their component.
 */
public final class AppComponent {
    public final AppComponent self;
    public final PlatformModule platform;
    public final ThreadConfig threadConfigHolder;
    public final DetectorBase threadExecutor;
    public final DetectorBase threadPoolFactory;
    public final DetectorBase taskScheduler;
    public final DetectorBase delegateProvider;
    public final DetectorBase cacheProvider;
    public final DetectorBase storageProvider;
    public final DetectorBase networkProvider;
    public final DetectorBase sessionProvider;
    public final DetectorBase loaderProvider;
    public final DetectorBase factoryProvider;
    public final DetectorBase configProvider;
    public final DetectorBase credentialsProvider;
    public final DetectorBase localeProvider;
    public final DetectorBase secondDelegateProvider;
    public final DetectorBase timerProvider;
    public final DetectorBase reporterProvider;
    public final DetectorBase mainThreadProvider;
    public final DetectorBase serializerProvider;
    public final ProviderFactory providerFactory;
    public final DetectorBase uiProvider;
    public final DetectorBase ioProvider;
    public final DetectorBase schedulerProvider;
    public final DetectorBase logProvider;
    public final DetectorBase metricsProvider;

    public AppComponent(PlatformModule platform, ThreadConfig threadConfig) {
        // One sentinel is shared by every hand-built MemoizedProvider below as its starting
        // instance.
        Object uninitialized = MemoizedProvider.UNINITIALIZED;
        this.self = this;
        this.platform = platform;
        this.threadConfigHolder = threadConfig;
        // Indices 0 to 23 each occur exactly once across the ProviderSwitch and ProviderFactory
        // calls. Indices 4, 7 and 18 go to ProviderFactory directly, so a new provider needs an
        // unused index.
        this.threadExecutor = ProviderSwitch.create(this, 1);
        this.threadPoolFactory = ProviderSwitch.create(this, 0);
        this.taskScheduler = ProviderSwitch.create(this, 5);
        // Memoized provider built by hand around the factory
        ProviderFactory delegate0 = new ProviderFactory(this, 7);
        // The cache starts at the sentinel rather than at a value, and factory 7 supplies its
        // content.
        MemoizedProvider cached0 = new MemoizedProvider();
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
        // Unlike factories 7 and 18, this factory is stored without a MemoizedProvider around it.
        this.providerFactory = new ProviderFactory(this, 4);
        this.uiProvider = ProviderSwitch.create(this, 3);
        this.ioProvider = ProviderSwitch.create(this, 2);
        this.schedulerProvider = ProviderSwitch.create(this, 21);
        this.logProvider = ProviderSwitch.create(this, 22);
        this.metricsProvider = ProviderSwitch.create(this, 23);
    }

    /**
     * contextSource must be a ContextHolder, or the cast throws ClassCastException. The context is
     * passed to r1.a before being returned.
     */
    public final Context getContext() {
        Context context = ((ContextHolder) this.platform.contextSource).context;
        r1.a(context);
        return context;
    }
}
