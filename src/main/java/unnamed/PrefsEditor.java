package unnamed;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** An edit of a preferences file holding longs and string sets; commit writes it back and ends it. */
public final class PrefsEditor {
    public final Map<PrefKey, Object> entries = new HashMap<>();
    private final SharedPreferences preferences;
    private boolean committed;

    public PrefsEditor(SharedPreferences preferences) {
        this.preferences = preferences;
        preferences.getAll().forEach((name, value) -> entries.put(new PrefKey(name), value));
    }

    public Map<PrefKey, Object> asMap() {
        return new HashMap<>(entries);
    }

    public void checkMutable() {
        if (committed) {
            throw new IllegalStateException("The edit is committed");
        }
    }

    public void put(PrefKey key, Object value) {
        checkMutable();
        entries.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public void commit() {
        checkMutable();
        committed = true;
        SharedPreferences.Editor editor = preferences.edit().clear();
        entries.forEach((key, value) -> {
            if (value instanceof Long) {
                editor.putLong(key.name(), (Long) value);
            } else {
                editor.putStringSet(key.name(), (Set<String>) value);
            }
        });
        editor.commit();
    }
}
