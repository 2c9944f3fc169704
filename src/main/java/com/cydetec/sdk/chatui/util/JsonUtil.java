package com.cydetec.sdk.chatui.util;

import com.cydetec.common.utils.json.JsonTools;

/**
 * SDK内的json工具，即JsonTools
 */
public class JsonUtil extends JsonTools {
}
