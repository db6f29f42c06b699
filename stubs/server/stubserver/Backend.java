// Stand-in for the app's backend, which can't be had: the calls the app makes (api/...), the invitee's upload
// page behind ic_uri, stored files (uploads/...), short links for the URLShortener stand-in and a places
// autocomplete for network.PlaceAPI. State lives in memory; files under the data folder. Frames and music are
// placeholders made here at start. Rendering a story book is a renderer's work: its video is its first clip.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;
import stubserver.StubServer.Upload;

@SuppressWarnings("unchecked")
class Backend {
    static final String MEDIA = "http://media.example/", INVITE = "http://invite-service.example/";
    static final int BOOK_DAYS = 14;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] CITIES = {"Amsterdam, Netherlands", "Barcelona, Spain", "Berlin, Germany",
            "Boston, MA, USA", "Chicago, IL, USA", "Dublin, Ireland", "London, UK", "Los Angeles, CA, USA",
            "Madrid, Spain", "Melbourne VIC, Australia", "Mumbai, Maharashtra, India", "New York, NY, USA",
            "Paris, France", "Rome, Italy", "Sydney NSW, Australia", "Toronto, ON, Canada"};

    static class Failure extends RuntimeException {
        Failure(String message) {
            super(message);
        }
    }

    final File data;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<Object, Integer> ids = new IdentityHashMap<>();
    private final List<Map<String, Object>> users = new ArrayList<>(), children = new ArrayList<>(),
            invitations = new ArrayList<>(), contacts = new ArrayList<>(), videos = new ArrayList<>(),
            frames = new ArrayList<>(), musics = new ArrayList<>(), books = new ArrayList<>();
    private final Map<String, String> shortLinks = new LinkedHashMap<>();

    Backend(File data) throws IOException {
        this.data = data;
        deleteTree(data);
        String now = now();
        Color[] colors = {new Color(0xE57373), new Color(0x64B5F6), new Color(0xFFD54F)};
        for (int i = 1; i <= colors.length; i++) {
            StubServer.picture(upload("frames/frame" + i + ".png"), colors[i - 1], 360, 640, true);
            frames.add(row("id", id(frames), "app_frame", "frame" + i + ".png"));
            StubServer.tone(upload("musics/lullaby" + i + ".wav"), 220 * (i + 1), 3);
            musics.add(row("m_id", id(musics), "m_name", "Lullaby " + i, "m_music", "lullaby" + i + ".wav",
                    "m_type", "free", "m_publish", "1", "m_created", now, "m_updated", now));
        }
    }

    synchronized Reply handle(Request r) throws IOException {
        String path = r.path();
        try {
            if (path.startsWith("/uploads/")) {
                File file = new File(data, path);
                boolean inside = file.getCanonicalPath().startsWith(data.getCanonicalPath() + File.separator);
                return inside && file.isFile() ? new Reply(200, type(file.getName()), null, file, null)
                        : Reply.text(404, "text/plain", "Not found");
            }
            if (path.startsWith("/invite/")) {
                return invitePage(r, path.substring("/invite/".length()));
            }
            if (path.startsWith("/s/")) {
                String target = shortLinks.get(path.substring(3));
                return target == null ? Reply.text(404, "text/plain", "Unknown link")
                        : new Reply(302, "text/plain", new byte[0], null, target);
            }
            switch (path) {
                case "/api/logins/app_registration": return register(r);
                case "/api/logins/app_login": return login(r);
                case "/api/logins/facebook_login": return facebookLogin(r);
                case "/api/logins/app_forget_password": user(p(r, "u_email")); return ok(null, null);
                case "/api/logins/app_change_password": return changePassword(r);
                case "/api/profiles/profile_update": return updateProfile(r);
                case "/api/childs/add_child": return saveChild(r, true);
                case "/api/childs/update_child": return saveChild(r, false);
                case "/api/childs/delete_child": children.remove(find(children, "c_id", p(r, "c_id"), "child"));
                    return ok(null, null);
                case "/api/invitations/send_invitation": return sendInvitation(r);
                case "/api/invitations/invitations_list": return ok(null, contactsOf(r));
                case "/api/invitations/delete_invitationcontacts": return deleteContact(r);
                case "/api/videos/list_videos":
                    return ok("videos", wire(where(where(videos, "_user", p(r, "u_id")), "_child", p(r, "child_id"))));
                case "/api/frames/list_frames": find(users, "u_id", p(r, "u_id"), "user"); return ok("frames", frames);
                case "/api/musics/list_musics": find(users, "u_id", p(r, "u_id"), "user"); return ok("musics", musics);
                case "/api/storybooks/create_strory_book": return createBook(r);
                case "/api/storybooks/list_strory_book": return listBooks(r);
                case "/api/storybooks/get_story_book": return getBook(r);
                case "/api/storybooks/update_sb_payment_status_by_sbid": return markBook(r, "is_paid");
                case "/api/storybooks/update_sb_download_status_by_sbid": return markBook(r, "download_status");
                case "/shorten": return shorten(opt(r, "url"));
                case "/maps/api/place/autocomplete/json": return places(r.params().get("input"));
                default: return Reply.text(404, "application/json", gson.toJson(fail("Unknown call " + path)));
            }
        } catch (Failure f) {
            return Reply.text(200, "application/json", gson.toJson(fail(f.getMessage())));
        }
    }

    // ---- users

    private Reply register(Request r) {
        String email = p(r, "u_email"), password = p(r, "u_password"), name = p(r, "u_name");
        if (find(users, "u_email", email) != null) {
            throw new Failure("This email is already registered");
        }
        Map<String, Object> user = newUser(name, email, opt(r, "u_phone"), null, "app", r.ip());
        user.put("_password", password);
        return userReply(user);
    }

    private Reply login(Request r) {
        Map<String, Object> user = find(users, "u_email", p(r, "u_email"));
        if (user == null || !p(r, "u_password").equals(user.get("_password"))) {
            throw new Failure("Invalid email or password");
        }
        return userReply(user);
    }

    private Reply facebookLogin(Request r) {
        String facebookId = p(r, "u_facebook_id"), email = opt(r, "u_email");
        Map<String, Object> user = find(users, "u_facebook_id", facebookId);
        if (user == null && !email.isEmpty() && (user = find(users, "u_email", email)) != null) {
            user.put("u_facebook_id", facebookId);
        }
        if (user == null) {
            user = newUser(opt(r, "u_name"), email, null, facebookId, "facebook", r.ip());
        }
        return userReply(user);
    }

    private Reply changePassword(Request r) {
        Map<String, Object> user = user(p(r, "u_email"));
        if (!p(r, "u_password").equals(user.get("_password"))) {
            throw new Failure("The old password is wrong");
        }
        user.put("_password", p(r, "u_npassword"));
        user.put("u_updated", now());
        return ok(null, null);
    }

    private Reply updateProfile(Request r) {
        Map<String, Object> user = find(users, "u_id", p(r, "u_id"), "user");
        Map<String, Object> owner = find(users, "u_email", p(r, "u_email"));
        if (owner != null && owner != user) {
            throw new Failure("This email is already registered");
        }
        user.put("u_name", p(r, "u_name"));
        user.put("u_email", p(r, "u_email"));
        user.put("u_phone", opt(r, "u_phone"));
        user.put("u_updated", now());
        return ok(null, null);
    }

    private Map<String, Object> newUser(String name, String email, String phone, String facebookId, String type,
                                        String ip) {
        String now = now();
        Map<String, Object> user = row("u_id", id(users), "u_name", name, "u_email", email, "u_phone", phone,
                "u_facebook_id", facebookId, "u_type", type, "u_active", "1", "u_banned", "0",
                "u_registration_ip", ip, "u_created", now, "u_updated", now);
        users.add(user);
        return user;
    }

    private Map<String, Object> user(String email) {
        Map<String, Object> user = find(users, "u_email", email);
        if (user == null) {
            throw new Failure("No account has this email");
        }
        return user;
    }

    private Reply userReply(Map<String, Object> user) {
        Map<String, Object> answer = wire(user);
        answer.put("childs", where(children, "c_user_id", user.get("u_id")).stream().map(this::child)
                .collect(Collectors.toList()));
        return ok("user", answer);
    }

    // ---- children

    private Reply saveChild(Request r, boolean add) throws IOException {
        String userId = p(r, "c_user_id");
        find(users, "u_id", userId, "user");
        Map<String, Object> child = add ? row("c_user_id", userId, "c_image", "", "c_created", now())
                : find(children, "c_id", p(r, "c_id"), "child");
        if (!userId.equals(child.get("c_user_id"))) {
            throw new Failure("Unknown child");
        }
        String firstName = p(r, "c_first_name"), gender = p(r, "c_gender");
        LocalDate dob = birthDate(p(r, "c_dob"), (LocalDate) child.get("_dob"));
        if (add) {
            child.put("c_id", id(children));
            children.add(child);
        }
        child.put("c_first_name", firstName);
        child.put("c_last_name", opt(r, "c_last_name"));
        child.put("c_gender", gender);
        child.put("_dob", dob);
        child.put("c_updated", now());
        Upload image = r.files().get("c_image");
        if (image != null) {
            String name = child.get("c_id") + "_" + safe(image.filename(), "photo.jpg");
            Files.write(upload("childimages/" + userId + "/" + name).toPath(), image.bytes());
            child.put("c_image", name);
        }
        return ok("child", child(child));
    }

    /** c_dob answers as yyyy-MM-dd; c_dob_mmddyyyy as the age in years, which the app shows after "Age: ". */
    private Map<String, Object> child(Map<String, Object> child) {
        Map<String, Object> answer = wire(child);
        LocalDate dob = (LocalDate) child.get("_dob");
        answer.put("c_dob", dob.toString());
        answer.put("c_dob_mmddyyyy", String.valueOf(Period.between(dob, LocalDate.now()).getYears()));
        return answer;
    }

    /**
     * The app sends " yyyy/M/d" (month as Calendar.MONTH, so read leniently), or sends back what it got: a
     * yyyy-MM-dd date, or the age in years (kept as the stored date when that still gives this age).
     */
    private static LocalDate birthDate(String text, LocalDate stored) {
        String[] parts = text.trim().split("[/-]");
        try {
            if (parts.length == 1) {
                int age = Integer.parseInt(parts[0]);
                return stored != null && Period.between(stored, LocalDate.now()).getYears() == age ? stored
                        : LocalDate.now().minusYears(age);
            }
            if (parts.length == 3 && parts[0].length() == 4) {
                return LocalDate.of(Integer.parseInt(parts[0]), 1, 1).plusMonths(Integer.parseInt(parts[1]) - 1)
                        .plusDays(Integer.parseInt(parts[2]) - 1);
            }
        } catch (RuntimeException ignored) {
        }
        throw new Failure("Invalid date of birth");
    }

    // ---- invitations and the invitee's page

    private Reply sendInvitation(Request r) {
        Map<String, Object> child = find(children, "c_id", p(r, "i_child_id"), "child");
        String userId = p(r, "i_user_id");
        if (!userId.equals(child.get("c_user_id"))) {
            throw new Failure("Unknown child");
        }
        List<JsonObject> people = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(p(r, "invitation_contacts")).getAsJsonArray()) {
                people.add(e.getAsJsonObject());
            }
        } catch (RuntimeException e) {
            throw new Failure("Invalid invitation contacts");
        }
        if (people.isEmpty()) {
            throw new Failure("Choose a contact to invite");
        }
        String now = now();
        Map<String, Object> invitation = row("i_id", id(invitations), "i_child_id", child.get("c_id"),
                "i_parent_name", opt(r, "i_parent_name"), "i_parent_email", opt(r, "i_parent_email"),
                "i_baby_name", opt(r, "i_baby_name"), "i_message", opt(r, "i_message"), "i_deleted", "0",
                "i_created", now, "i_updated", now, "_user", userId, "_country", opt(r, "country_code"));
        List<Map<String, Object>> added = new ArrayList<>();
        for (JsonObject person : people) {
            String code = code();
            Map<String, Object> contact = row("ic_id", id(contacts), "ic_invitation_id", invitation.get("i_id"),
                    "ic_name", text(person, "ic_name"), "ic_phone", text(person, "ic_phone"),
                    "ic_email", text(person, "ic_email"), "ic_uri", INVITE + "invite/" + code, "ic_read", "N",
                    "ic_received", "N", "is_deleted", "0", "video_used", "0", "ic_created", now, "ic_updated", now,
                    "_code", code, "_user", userId, "_child", child.get("c_id"));
            added.add(contact);
        }
        invitations.add(invitation);
        contacts.addAll(added);
        Map<String, Object> answer = wire(invitation);
        answer.put("contact", wire(added));
        return ok("invitation", answer);
    }

    private List<Map<String, Object>> contactsOf(Request r) {
        return wire(where(where(where(contacts, "_user", p(r, "i_user_id")), "_child", p(r, "i_child_id")),
                "is_deleted", "0"));
    }

    private Reply deleteContact(Request r) {
        Map<String, Object> contact = find(contacts, "ic_id", p(r, "ic_id"), "invitation");
        contact.put("is_deleted", "1");
        contact.put("ic_updated", now());
        return ok(null, null);
    }

    /**
     * GET: a small upload form, and the invitation counts as read. POST (multipart, any file field): the invitee's
     * video for the child.
     */
    private Reply invitePage(Request r, String code) throws IOException {
        Map<String, Object> contact = find(contacts, "_code", code);
        if (contact == null || "1".equals(contact.get("is_deleted"))) {
            return html(404, "<p>This invitation link is not valid.</p>");
        }
        Map<String, Object> invitation = find(invitations, "i_id", contact.get("ic_invitation_id"));
        if (!r.method().equals("POST")) {
            contact.put("ic_read", "Y");
            return html(200, "<h1>A good night video for " + escape(invitation.get("i_baby_name")) + "</h1><p>"
                    + escape(invitation.get("i_message")).replace("\n", "<br>") + "</p>"
                    + "<form method=\"post\" enctype=\"multipart/form-data\"><input type=\"file\" name=\"video\""
                    + " accept=\"video/*\"> <button>Send video</button></form>");
        }
        if (r.files().isEmpty()) {
            return html(400, "<p>No video was received. Please choose a video file.</p>");
        }
        addVideo(contact, r.files().values().iterator().next());
        contact.put("ic_read", "Y");
        contact.put("ic_received", "Y");
        contact.put("ic_updated", now());
        return html(200, "<p>Thank you! Your video for " + escape(invitation.get("i_baby_name")) + " was sent.</p>");
    }

    /**
     * Stores the clip as uploads/videos/uid/v<id>.<ext> and its Android copy v<id>_android.mp4, with placeholder
     * first and last frame images uploads/images/uid/v<id>.jpg and v<id>_last.jpg, the names the app derives.
     */
    private void addVideo(Map<String, Object> contact, Upload clip) throws IOException {
        String id = id(videos), userId = (String) contact.get("_user"), name = "v" + id;
        String ext = clip.filename().replaceAll("^.*\\.", "").toLowerCase();
        String file = "videos/" + userId + "/" + name + "." + (ext.matches("[a-z0-9]{3}") ? ext : "mp4");
        Files.write(upload(file).toPath(), clip.bytes());
        Files.write(upload("videos/" + userId + "/" + name + "_android.mp4").toPath(), clip.bytes());
        Color color = Color.getHSBColor(Integer.parseInt(id) * 0.17f, 0.4f, 0.9f);
        StubServer.picture(upload("images/" + userId + "/" + name + ".jpg"), color, 320, 240, false);
        StubServer.picture(upload("images/" + userId + "/" + name + "_last.jpg"), color.darker(), 320, 240, false);
        String now = now();
        videos.add(row("v_id", id, "v_video", safe(clip.filename(), name + ".mp4"), "v_image", name + ".jpg",
                "v_video_url", MEDIA + "uploads/" + file, "physical_path", "uploads/" + file,
                "ic_name", contact.get("ic_name"), "v_invitation_contact_id", contact.get("ic_id"),
                "is_viewed", "0", "v_created", now, "v_updated", now, "_user", userId, "_child", contact.get("_child"),
                "_contact", contact));
    }

    // ---- story books

    private Reply createBook(Request r) throws IOException {
        String userId = p(r, "u_id");
        Map<String, Object> child = find(children, "c_id", p(r, "sb_child_id"), "child");
        Map<String, Object> music = find(musics, "m_id", p(r, "sb_music_id"), "music");
        Map<String, Object> frame = find(frames, "id", p(r, "sb_frame_id"), "frame");
        List<JsonObject> chosen = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(p(r, "story_book_videos")).getAsJsonArray()) {
                chosen.add(e.getAsJsonObject());
            }
        } catch (RuntimeException e) {
            throw new Failure("Invalid story book videos");
        }
        chosen.sort(Comparator.comparingInt(o -> text(o, "sbv_ordering").matches("\\d{1,9}")
                ? Integer.parseInt(text(o, "sbv_ordering")) : 0));
        List<Map<String, Object>> clips = new ArrayList<>();
        for (JsonObject o : chosen) {
            Map<String, Object> video = find(videos, "v_id", text(o, "sbv_video_id"), "video");
            if (!video.get("_child").equals(child.get("c_id")) || !video.get("_user").equals(userId)) {
                throw new Failure("Unknown video");
            }
            if (!clips.contains(video)) {
                clips.add(video);
            }
        }
        if (clips.isEmpty()) {
            throw new Failure("Choose at least one video");
        }
        String id = id(books), now = now(), first = (String) clips.get(0).get("physical_path");
        String file = "storybooks/" + userId + "/sb" + id + ".mp4";
        Files.copy(new File(data, first.replaceAll("\\.[^./]+$", "_android.mp4")).toPath(), upload(file).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Map<String, Object> book = row("sb_id", id, "sb_child_id", child.get("c_id"), "sb_frame_id", frame.get("id"),
                "sb_music_id", music.get("m_id"), "sb_name", child.get("c_first_name") + "'s story book",
                "story_book_video", MEDIA + "uploads/" + file,
                "video_image", MEDIA + "uploads/images/" + userId + "/" + clips.get(0).get("v_image"),
                "is_paid", "0", "download_status", "0", "sb_created", now, "sb_updated", now,
                "_user", userId, "_clips", clips, "_frame", frame, "_music", music, "_child", child);
        books.add(book);
        for (Map<String, Object> clip : clips) {
            ((Map<String, Object>) clip.get("_contact")).put("video_used", "1");
        }
        return ok("storybook", row("sb_id", id, "story_book_video", book.get("story_book_video")));
    }

    private Reply listBooks(Request r) {
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, Object> book : where(where(books, "_user", p(r, "user_id")), "sb_child_id",
                p(r, "sb_child_id"))) {
            Map<String, Object> item = wire(book);
            long age = ChronoUnit.DAYS.between(LocalDateTime.parse((String) book.get("sb_created"), TIME).toLocalDate(),
                    LocalDate.now());
            item.put("sb_remaining_days", String.valueOf(Math.max(0, BOOK_DAYS - age)));
            List<Map<String, Object>> details = new ArrayList<>();
            for (Map<String, Object> clip : clips(book)) {
                details.add(row("video_id", clip.get("v_id"), "video_file", clip.get("v_video_url"),
                        "video_image", MEDIA + "uploads/images/" + clip.get("_user") + "/" + clip.get("v_image")));
            }
            item.put("video_details", details);
            answer.add(item);
        }
        return ok("Storybooks", answer);
    }

    private Reply getBook(Request r) {
        Map<String, Object> book = find(books, "sb_id", p(r, "sb_id"), "story book");
        Map<String, Object> child = (Map<String, Object>) book.get("_child");
        List<Map<String, Object>> clips = new ArrayList<>();
        for (Map<String, Object> clip : clips(book)) {
            clips.add(row("sbv_video_id", clip.get("v_id"), "ic_name", clip.get("ic_name"), "video",
                    clip.get("v_video_url")));
        }
        return ok("storybook", row("sb_id", book.get("sb_id"), "sb_name", book.get("sb_name"),
                "sb_created", book.get("sb_created"), "story_book_video", book.get("story_book_video"),
                "frame", MEDIA + "uploads/frames/" + ((Map<String, Object>) book.get("_frame")).get("app_frame"),
                "music", MEDIA + "uploads/musics/" + ((Map<String, Object>) book.get("_music")).get("m_music"),
                "child_image", MEDIA + "uploads/childimages/" + child.get("c_user_id") + "/" + child.get("c_image"),
                "videos", clips));
    }

    private Reply markBook(Request r, String field) {
        Map<String, Object> book = find(books, "sb_id", p(r, "sb_id"), "story book");
        book.put(field, "1");
        book.put("sb_updated", now());
        return ok(null, null);
    }

    private static List<Map<String, Object>> clips(Map<String, Object> book) {
        return (List<Map<String, Object>>) book.get("_clips");
    }

    // ---- short links and places

    private Reply shorten(String url) {
        if (!url.matches("https?://\\S+")) {
            return Reply.text(400, "text/plain", "Not a link");
        }
        String code = shortLinks.entrySet().stream().filter(e -> e.getValue().equals(url)).map(Map.Entry::getKey)
                .findFirst().orElseGet(this::code);
        shortLinks.put(code, url);
        return Reply.text(200, "text/plain", INVITE + "s/" + code);
    }

    /** The shape of a Places autocomplete answer: predictions[] {description, place_id} and status. */
    private Reply places(String input) {
        // Suggestions come only from the fixed CITIES list, matched by case-insensitive prefix,
        // and each prediction carries only description and place_id. The Places Autocomplete
        // service matches places worldwide and also returns fields such as terms, types and
        // structured_formatting.
        List<Map<String, Object>> predictions = new ArrayList<>();
        for (int i = 0; input != null && !input.isBlank() && i < CITIES.length; i++) {
            if (CITIES[i].toLowerCase().startsWith(input.trim().toLowerCase())) {
                predictions.add(row("description", CITIES[i], "place_id", "stub-city-" + (i + 1)));
            }
        }
        // A missing input gives INVALID_REQUEST, as it does from the service. No key parameter is
        // checked here, whereas the service answers REQUEST_DENIED without a valid key.
        String status = input == null ? "INVALID_REQUEST" : predictions.isEmpty() ? "ZERO_RESULTS" : "OK";
        return Reply.text(200, "application/json", gson.toJson(row("predictions", predictions, "status", status)));
    }

    // ---- helpers

    private Reply ok(String key, Object value) {
        Map<String, Object> answer = row("status", "true");
        if (value != null) {
            answer.put("response", key == null ? value : row(key, value));
        }
        return Reply.text(200, "application/json", gson.toJson(answer));
    }

    private static Map<String, Object> fail(String error) {
        return row("status", "false", "error", error);
    }

    private static Reply html(int code, String body) {
        return Reply.text(code, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>Good Night Baby</title></head><body>" + body + "</body></html>");
    }

    /** A parameter the call needs. */
    private static String p(Request r, String name) {
        String value = r.params().get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Failure("Missing " + name);
        }
        return value;
    }

    private static String opt(Request r, String name) {
        return r.params().getOrDefault(name, "");
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString().trim() : "";
    }

    static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    /** The fields sent to the app: all but the server's own, whose names start with "_". */
    private static Map<String, Object> wire(Map<String, Object> row) {
        Map<String, Object> copy = new LinkedHashMap<>(row);
        copy.keySet().removeIf(key -> key.startsWith("_"));
        return copy;
    }

    private static List<Map<String, Object>> wire(List<Map<String, Object>> rows) {
        return rows.stream().map(Backend::wire).collect(Collectors.toList());
    }

    private static Map<String, Object> find(List<Map<String, Object>> table, String key, Object value) {
        return table.stream().filter(row -> String.valueOf(value).equals(String.valueOf(row.get(key)))).findFirst()
                .orElse(null);
    }

    private static Map<String, Object> find(List<Map<String, Object>> table, String key, Object value, String what) {
        Map<String, Object> row = find(table, key, value);
        if (row == null) {
            throw new Failure("Unknown " + what);
        }
        return row;
    }

    private static List<Map<String, Object>> where(List<Map<String, Object>> table, String key, Object value) {
        return table.stream().filter(row -> String.valueOf(value).equals(String.valueOf(row.get(key))))
                .collect(Collectors.toList());
    }

    private String id(List<?> table) {
        return String.valueOf(ids.merge(table, 1, Integer::sum));
    }

    private String code() {
        String code;
        do {
            code = Long.toString(Math.abs(random.nextLong()) % 2176782336L, 36);
        } while (shortLinks.containsKey(code) || find(contacts, "_code", code) != null);
        return code;
    }

    private File upload(String path) {
        File file = new File(data, "uploads/" + path);
        file.getParentFile().mkdirs();
        return file;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String safe(String filename, String otherwise) {
        String name = filename.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        return name.isEmpty() || name.startsWith(".") ? otherwise : name;
    }

    private static String escape(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String type(String name) {
        String ext = name.replaceAll("^.*\\.", "").toLowerCase();
        return Map.of("png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "mp4", "video/mp4",
                "wav", "audio/wav", "mp3", "audio/mpeg", "3gp", "video/3gpp", "mov", "video/quicktime")
                .getOrDefault(ext, "application/octet-stream");
    }

    private static void deleteTree(File file) {
        File[] inside = file.listFiles();
        for (File f : inside == null ? new File[0] : inside) {
            deleteTree(f);
        }
        file.delete();
    }
}
