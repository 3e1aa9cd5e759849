// Stand-in for a billing library client: the store is not reached here. It answers unpaid,
// and knows no product details unless a test puts them into details.
package c.c.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class e {
    public interface c_2 {
        void a();

        void b();

        void c(String productId, m_2 details);

        void d(int errorCode, Throwable error);
    }

    public static final Map<String, l_2> details = new HashMap<>();

    public e(Context context, String licenseKey, String merchantId, c_2 handler) {
        new Handler(Looper.getMainLooper()).post(() -> {
            handler.b();
            handler.a();
        });
    }

    public List<String> O() {
        return Collections.emptyList();
    }

    public List<String> P() {
        return Collections.emptyList();
    }

    public l_2 y(String productId) {
        return details.get(productId);
    }
}
