/*
 * Stores one introductory offer as JSON in the file introductory_offer.json under the app files
 * directory, reading and writing it with the shared JsonSupport reader and writer. One instance is
 * shared through Companion.get, which creates it lazily with double-checked locking on the
 * volatile INSTANCE field. The store keeps only a weak reference to the application context and
 * resolves the file path again on every call.
 */
package app.storage;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import app.core.JsonSupport;

import org.pridara.duchinese.models.json.JsonIntroductoryOffer;

/**
 * Helper to interact with the introductory_offer.json file.
 */
public final class IntroductoryOfferStore {
    public static final int VERSION = 8;
    public static final Companion Companion = new Companion(null);
    private static volatile IntroductoryOfferStore INSTANCE;

    /**
     * Weak so the store does not keep the context alive; the path depends on it still being
     * reachable.
     */
    private final WeakReference<Context> contextRef;

    /**
     * The marker argument is ignored; it only forwards to the private constructor.
     */
    public IntroductoryOfferStore(Context context, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(context);
    }

    public static final IntroductoryOfferStore getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the shared instance outright; Companion.get uses it to publish the instance it
     * built.
     */
    public static final void setInstance(IntroductoryOfferStore instance) {
        INSTANCE = instance;
    }

    @kotlin.jvm.JvmStatic
    public static final IntroductoryOfferStore get(Context context) {
        return Companion.get(context);
    }

    /**
     * If the context was collected, the parent is null and the name is taken as a relative path.
     */
    private final File offerFile() {
        Context ctx = contextRef.get();
        File dir = ctx != null ? ctx.getFilesDir() : null;
        return new File(dir, "introductory_offer.json");
    }

    public final void clear() {
        offerFile().delete();
    }
    
    /**
     * Returns null when the file is missing or cannot be parsed, since both raise IOException.
     */
    public final JsonIntroductoryOffer read() {
        ObjectReader reader = JsonSupport.getReader().forType(JsonIntroductoryOffer.class);
        try {
            return (JsonIntroductoryOffer) reader.readValue(offerFile());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * An IOException while writing is caught and not reported, so the method returns normally
     * either way.
     */
    public final void write(JsonIntroductoryOffer introductoryOffer) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(introductoryOffer, "introductoryOffer");
        ObjectWriter writer = JsonSupport.getWriter();
        try {
            writer.writeValue(offerFile(), introductoryOffer);
        } catch (IOException e) {
        }
    }

    private IntroductoryOfferStore(Context context) {
        this.contextRef = new WeakReference<>(context.getApplicationContext());
    }

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        @kotlin.jvm.JvmStatic
        public final IntroductoryOfferStore get(Context context) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
            IntroductoryOfferStore store = IntroductoryOfferStore.getInstance();
            if (store == null) {
                // Checked again under the lock so two threads that both saw null create only one
                // instance.
                synchronized (this) {
                    store = IntroductoryOfferStore.getInstance();
                    if (store == null) {
                        store = new IntroductoryOfferStore(context, null);
                        IntroductoryOfferStore.setInstance(store);
                    }
                }
            }
            return store;
        }

        private Companion() {
        }
    }
}
