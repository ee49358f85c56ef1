/*
 * Reads a UserBean stored as JSON in the rider_pref SharedPreferences file, which also holds other
 * entries under other keys, so key picks which entry is read. Parsing uses Gson's streaming reader
 * the way Gson.fromJson does: lenient while reading the value, then strict while checking that
 * nothing but whitespace follows.
 */
package app.rider;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalor.tg.bean.UserBean;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

public class UserStorage {
    public SharedPreferences preferences;
    public UserStorage(Context context) {
        preferences = context.getSharedPreferences("rider_pref", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is stored under key or the stored JSON is empty. Otherwise it
     * parses a UserBean and throws JsonSyntaxException on malformed or trailing content.
     */
    public UserBean loadUser(String key) {
        Gson mapper = new Gson();
        Object user = null;
        String userJson = preferences.getString(key, null);
        Type userType = new TypeToken<UserBean>() {}.getType();
        TypeToken typeCapture = TypeToken.get(userType);
        if (userJson != null) {
            StringReader stringReader = new StringReader(userJson);
            JsonReader reader = new JsonReader(stringReader);
            reader.setLenient(false);
            // The later call wins, so parsing runs leniently and accepts, for example, unquoted
            // names and single-quoted strings.
            reader.setLenient(true);
            boolean isEmpty = true;
            try {
                // peek forces the first token. An empty or whitespace-only string throws
                // EOFException here while isEmpty is still true, so the method returns null.
                reader.peek();
                isEmpty = false;
                // A JSON null literal yields null, which also skips the trailing-content check
                // below.
                user = mapper.getAdapter(typeCapture).read(reader);
            } catch (EOFException e) {
                // 空文档时返回 null
                if (!isEmpty) {
                    throw new JsonSyntaxException(e);
                }
            } catch (IllegalStateException e) {
                throw new JsonSyntaxException(e);
            } catch (IOException e) {
                throw new JsonSyntaxException(e);
            } catch (AssertionError e) {
                throw new AssertionError("AssertionError (GSON 2.10.1): " + e.getMessage(), e);
            } finally {
                // Strict mode is restored before the trailing check, so a second top-level value
                // after the object ends in JsonSyntaxException.
                reader.setLenient(false);
            }
            if (user != null) {
                try {
                    if (reader.peek() != JsonToken.END_DOCUMENT) {
                        throw new JsonSyntaxException("JSON document was not fully consumed.");
                    }
                } catch (MalformedJsonException e) {
                    throw new JsonSyntaxException(e);
                } catch (IOException e) {
                    throw new JsonIOException(e);
                }
            }
        }
        return (UserBean) user;
    }
}
