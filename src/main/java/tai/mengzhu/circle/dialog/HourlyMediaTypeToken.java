/*
 * Gson type token for List<MediaTypeModel>, used to parse workImg outside workType -1 to 3.
 */
package tai.mengzhu.circle.dialog;

import java.util.List;

import tai.mengzhu.circle.entity.MediaTypeModel;

public final class HourlyMediaTypeToken extends com.google.gson.reflect.TypeToken<List<MediaTypeModel>> {
        HourlyMediaTypeToken() {
        }
    }
