/*
 * Stand-in for the IM server's contacts endpoints (not here), from stubs/server/contacts/contacts.json:
 * the contacts groups (followed tags, group categories and the members of the organisation asked
 * for) and the search of every user in the file by name or id.
 */
package com.cydetec.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ContactsPart implements StandInServer.Part {

    private StandInServer mServer;

    @Override
    public void register(StandInServer server) {
        mServer = server;
        server.endpoint("/im/contacts/group.json", this::contactsGroup);
        server.endpoint("/im/contacts/search.json", this::search);
    }

    private JsonObject contacts() throws IOException {
        return JsonParser.parseString(mServer.readData("contacts/contacts.json")).getAsJsonObject();
    }

    /** The organisation's members are those listed under its code; an unknown or absent code has none. */
    private StandInServer.Response contactsGroup(StandInServer.Request request) throws IOException {
        JsonObject contacts = contacts();
        String orgCode = request.param("org_code");
        JsonObject orgUsers = contacts.getAsJsonObject("orgUsers");
        JsonObject group = new JsonObject();
        group.add("followTagList", contacts.get("followTagList"));
        group.add("categoryList", contacts.get("categoryList"));
        group.add("orgUserList", orgCode != null && orgUsers.has(orgCode) ? orgUsers.get(orgCode) : new JsonArray());
        return StandInServer.ok(group);
    }

    /** Every user of the file (once) whose name or id holds the keyword. */
    private StandInServer.Response search(StandInServer.Request request) throws IOException {
        String keyword = request.param("keyword") == null ? "" : request.param("keyword");
        Map<String, JsonObject> users = new LinkedHashMap<>();
        JsonObject contacts = contacts();
        for (JsonElement tag : contacts.getAsJsonArray("followTagList")) {
            collect(tag.getAsJsonObject().getAsJsonArray("users"), keyword, users);
        }
        for (JsonElement category : contacts.getAsJsonArray("categoryList")) {
            for (JsonElement group : category.getAsJsonObject().getAsJsonArray("group_list")) {
                collect(group.getAsJsonObject().getAsJsonArray("users"), keyword, users);
            }
        }
        for (Map.Entry<String, JsonElement> org : contacts.getAsJsonObject("orgUsers").entrySet()) {
            collect(org.getValue().getAsJsonArray(), keyword, users);
        }
        return StandInServer.ok(users.values());
    }

    private static void collect(JsonArray list, String keyword, Map<String, JsonObject> into) {
        for (JsonElement item : list) {
            JsonObject user = item.getAsJsonObject();
            String ucid = user.get("ucid").getAsString();
            if (ucid.contains(keyword) || user.get("name").getAsString().contains(keyword)) {
                into.putIfAbsent(ucid, user);
            }
        }
    }
}
