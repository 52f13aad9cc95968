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

    private final WeakReference<Context> contextRef;

    public IntroductoryOfferStore(Context context, ae.g_2 marker) {
        this(context);
    }

    public static final IntroductoryOfferStore getInstance() {
        return INSTANCE;
    }

    public static final void setInstance(IntroductoryOfferStore instance) {
        INSTANCE = instance;
    }

    @yd.b_2
    public static final IntroductoryOfferStore get(Context context) {
        return Companion.get(context);
    }

    private final File offerFile() {
        Context ctx = contextRef.get();
        File dir = ctx != null ? ctx.getFilesDir() : null;
        return new File(dir, "introductory_offer.json");
    }

    public final void clear() {
        offerFile().delete();
    }
    
    public final JsonIntroductoryOffer read() {
        ObjectReader reader = JsonSupport.getReader().forType(JsonIntroductoryOffer.class);
        try {
            return (JsonIntroductoryOffer) reader.readValue(offerFile());
        } catch (IOException e) {
            return null;
        }
    }

    public final void write(JsonIntroductoryOffer introductoryOffer) {
        ae.n_2.g(introductoryOffer, "introductoryOffer");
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
        public Companion(ae.g_2 marker) {
            this();
        }

        @yd.b_2
        public final IntroductoryOfferStore get(Context context) {
            ae.n_2.g(context, "context");
            IntroductoryOfferStore store = IntroductoryOfferStore.getInstance();
            if (store == null) {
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
