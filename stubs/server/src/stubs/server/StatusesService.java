/*
 * Stand-in for the statuses API (http://auth-api.example/status-api/mobile/api/...) and the
 * token API that hands out its sessions (http://token-api.example/status-api/api/authApp):
 * a subscriber's statuses, the active one, the voice, and the processing of a new status,
 * which shows in the list only once done.
 */
package stubs.server;

import stubs.server.Call.ApiError;
import stubs.server.State.Status;
import stubs.server.State.Subscriber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class StatusesService {

    private static final int OK = 0, ERROR = 1, TOO_MANY = 4, TITLE_USED = 12;

    private final State state;

    StatusesService(State state) {
        this.state = state;
    }

    /** token-api.example */
    void handleToken(Call c) throws IOException {
        if (!c.is("GET", "/status-api/api/authApp")) throw new ApiError(404, "NOT_FOUND");
        String msisdn = c.query("msisdn");
        if (!State.isMsisdn(msisdn)) throw new ApiError(400, "INCORRECT_PASSED_PARAMETER");
        state.subscriber(msisdn);
        String sid = UUID.randomUUID().toString();
        state.sessions.put(sid, msisdn);
        c.json(Map.of("SESSION_ID", sid));
    }

    /** auth-api.example/status-api/mobile/api/... */
    void handle(Call c) throws IOException {
        if (c.path.length != 4 || !c.startsWith("status-api", "mobile", "api")) throw new ApiError(404, "NOT_FOUND");
        String operation = c.seg(3);
        if (operation.equals("getDefaultStatuses")) {
            List<Object> list = new ArrayList<>();
            for (Status status : state.defaultStatuses()) list.add(status.json(false));
            c.json(Map.of("STATUS_LIST", list));
            return;
        }
        if (operation.equals("getMelodyId")) {
            Subscriber s = state.subscribers.get(String.valueOf(c.query("msisdn")));
            Status status = s == null ? null : ready(s, Call.number(c.query("stateId")));
            if (status == null) throw new ApiError(404, "NOT_FOUND");
            c.json(Map.of("MELODY_ID", status.melodyId));
            return;
        }
        boolean post = c.method.equals("POST");
        String sid = post ? c.partText("sid") : c.query("sid");
        String msisdn = sid == null ? null : state.sessions.get(sid);
        if (msisdn == null) {
            c.json(Map.of("USER_NOT_AUTHORIZED", true));
            return;
        }
        Subscriber s = state.subscriber(msisdn);
        switch (operation) {
            case "getUserStates" -> {
                List<Object> list = new ArrayList<>();
                for (Status status : s.statuses) {
                    if (status.readyAt <= System.currentTimeMillis()) list.add(status.json(status.id == s.activeStatusId));
                }
                c.json(Map.of("STATE_LIST", list));
            }
            case "setActiveState" -> {
                Status status = ready(s, Call.number(c.query("stateId")));
                int code = status == null ? ERROR : s.playlistSize(false) >= State.MAX_PLAYLIST ? TOO_MANY : OK;
                if (code == OK) s.activeStatusId = status.id;
                code(c, code);
            }
            case "setServiceDisabled" -> {
                s.activeStatusId = -1;
                code(c, OK);
            }
            case "removeUserState" -> {
                long id = Call.number(c.query("stateId"));
                boolean removed = s.statuses.removeIf(status -> status.id == id);
                if (s.activeStatusId == id) s.activeStatusId = -1;
                code(c, removed ? OK : ERROR);
            }
            case "setUserLang" -> {
                int lang = (int) Call.number(c.query("langId"));
                if (lang == 1 || lang == 2) s.langId = lang;
                code(c, lang == 1 || lang == 2 ? OK : ERROR);
            }
            case "getUserLang" -> c.json(Map.of("LANG", Map.of("id", s.langId)));
            case "submitState" -> {
                if (post) submit(c, s);
                else edit(c, s);
            }
            default -> throw new ApiError(404, "NOT_FOUND");
        }
    }

    /** A new status with its melody; with async=true it shows in the list once processing is done. */
    private void submit(Call c, Subscriber s) throws IOException {
        String title = c.partText("title");
        int imageId = (int) Call.number(c.partText("imageId"));
        int ringerMode = (int) Call.number(c.partText("ringerModeId"));
        Call.Part melody = c.part("melody");
        if (title == null || title.isBlank() || imageId < 1 || imageId > 18 || ringerMode < 0 || ringerMode > 3
                || melody == null || melody.data.length == 0) {
            code(c, ERROR);
            return;
        }
        if (s.statuses.stream().anyMatch(status -> status.title.equalsIgnoreCase(title.trim()))) {
            code(c, TITLE_USED);
            return;
        }
        if (s.statuses.stream().filter(status -> !status.isDefault).count() >= State.MAX_USER_STATUSES) {
            code(c, TOO_MANY);
            return;
        }
        String filename = melody.filename == null ? "" : melody.filename;
        String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf('.') + 1) : "m4a";
        String type = melody.contentType == null || melody.contentType.endsWith("*") ? "audio/mp4" : melody.contentType;
        Status status = new Status();
        status.id = state.nextId();
        status.title = title.trim();
        status.imageId = imageId;
        status.ringerModeId = ringerMode;
        status.sms = c.partText("text") == null ? "" : c.partText("text");
        status.smsActive = Boolean.parseBoolean(c.partText("isSmsActive"));
        status.melodyId = state.storeAudio(s.msisdn, status.title, ext, type, melody.data);
        boolean async = Boolean.parseBoolean(c.partText("async"));
        status.readyAt = System.currentTimeMillis() + (async ? state.statusProcessingMillis : 0);
        s.statuses.add(status);
        code(c, OK);
    }

    private void edit(Call c, Subscriber s) throws IOException {
        Status status = ready(s, Call.number(c.query("stateId")));
        String title = c.query("title");
        int imageId = (int) Call.number(c.query("imageId"));
        int ringerMode = (int) Call.number(c.query("ringerModeId"));
        if (status == null || title == null || title.isBlank() || imageId < 1 || imageId > 18 || ringerMode < 0 || ringerMode > 3) {
            code(c, ERROR);
            return;
        }
        if (s.statuses.stream().anyMatch(other -> other != status && other.title.equalsIgnoreCase(title.trim()))) {
            code(c, TITLE_USED);
            return;
        }
        status.title = title.trim();
        status.imageId = imageId;
        status.ringerModeId = ringerMode;
        status.sms = c.query("text") == null ? "" : c.query("text");
        status.smsActive = Boolean.parseBoolean(c.query("isSmsActive"));
        c.json(Map.of("STATE", status.json(status.id == s.activeStatusId)));
    }

    private static Status ready(Subscriber s, long id) {
        Status status = s.status(id);
        return status != null && status.readyAt <= System.currentTimeMillis() ? status : null;
    }

    private static void code(Call c, int code) throws IOException {
        c.json(Map.of("STATUS", Map.of("code", code)));
    }
}
