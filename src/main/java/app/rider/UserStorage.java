package app.rider;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalor.tg.bean.UserBean;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;

import json.JsonError;
import json.JsonMapper;
import jsonstream.JsonStreamReader;
import jsonstream.JsonTokenType;
import jsonstream.MalformedJsonError;
import types.TypeCapture;

public class UserStorage {
    public SharedPreferences preferences;
    public UserStorage(Context context) {
        preferences = context.getSharedPreferences("rider_pref", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is stored under key or the stored JSON is empty. Otherwise it
     * parses a UserBean and throws JsonError on malformed or trailing content.
     */
    public UserBean loadUser(String key) {
        JsonMapper mapper = new JsonMapper();
        Object user = null;
        String userJson = preferences.getString(key, null);
        // The anonymous subclass keeps the generic UserBean type available at runtime.
        Type userType = new TypeCapture<UserBean>() {}.type;
        TypeCapture typeCapture = new TypeCapture<>(userType);
        if (userJson != null) {
            StringReader stringReader = new StringReader(userJson);
            JsonStreamReader reader = new JsonStreamReader(stringReader);
            reader.lenient = false;
            reader.lenient = true;
            boolean isEmpty = true;
            try {
                // isEmpty flips only after peek succeeds. An EOF from peek means an empty document
                // and gives null; an EOF later means truncated JSON and gives an error.
                reader.peek();
                isEmpty = false;
                user = mapper.getAdapter(typeCapture).read(reader);
            } catch (EOFException e) {
                // 空文档时返回 null
                if (!isEmpty) {
                    throw new JsonError(e, 1);
                }
            } catch (IllegalStateException e) {
                throw new JsonError(e, 1);
            } catch (IOException e) {
                throw new JsonError(e, 1);
            } catch (AssertionError e) {
                throw new AssertionError("AssertionError (GSON 2.10.1): " + e.getMessage(), e);
            } finally {
                // Restores strict mode for the trailing check below, whether the read succeeded or
                // failed.
                reader.lenient = false;
            }
            if (user != null) {
                try {
                    // Anything after the first value, e.g. "{}{}", fails instead of being silently
                    // ignored.
                    if (reader.peek() != JsonTokenType.END_DOCUMENT) {
                        throw new JsonError("JSON document was not fully consumed.", 1);
                    }
                } catch (MalformedJsonError e) {
                    throw new JsonError(e, 1);
                } catch (IOException e) {
                    throw new JsonError(e, 0);
                }
            }
        }
        return (UserBean) user;
    }
}
