-- The content database. Times are Unix seconds. original_serial is the platform's own id.
CREATE TABLE IF NOT EXISTS info (db_version INTEGER);

-- Events, sessions and the entries of the indexes (event_type names the index of an entry).
CREATE TABLE IF NOT EXISTS event (
    serial INTEGER PRIMARY KEY, original_serial TEXT, event_id TEXT, id_list TEXT, name TEXT,
    name_index TEXT, name_last TEXT, description TEXT, event_type INTEGER, time_start INTEGER,
    time_end INTEGER, venue_serial INTEGER, parent_ref INTEGER, url TEXT, image_url TEXT,
    badge_text TEXT, sort_order INTEGER, access_effect TEXT, access_restriction TEXT);

-- The indexes (lists of entries, such as speakers or exhibitors).
CREATE TABLE IF NOT EXISTS event_type (
    serial INTEGER PRIMARY KEY, original_serial TEXT, name TEXT, description TEXT,
    image_url TEXT, specialty_ref INTEGER, parent_ref INTEGER, sort_order INTEGER);

CREATE TABLE IF NOT EXISTS venue (
    serial INTEGER PRIMARY KEY, original_serial TEXT, name TEXT, description TEXT, lat REAL,
    lng REAL, url TEXT, image_url TEXT, map_icon_url TEXT, media_id INTEGER, filter_id INTEGER,
    max_zoom REAL, map_region INTEGER, sort_order INTEGER);

CREATE TABLE IF NOT EXISTS attendee (
    serial INTEGER PRIMARY KEY, original_serial TEXT, first_name TEXT, last_name TEXT,
    company TEXT, title TEXT, email TEXT, picture_url TEXT, accessible INTEGER DEFAULT 1);

-- The categories of each kind, and the items in them (type names the category table).
CREATE TABLE IF NOT EXISTS event_category (
    serial INTEGER PRIMARY KEY, original_serial TEXT, name TEXT, description TEXT,
    image_url TEXT, color TEXT, parent_ref INTEGER, sort_order INTEGER);
CREATE TABLE IF NOT EXISTS event_type_category (
    serial INTEGER PRIMARY KEY, original_serial TEXT, name TEXT, description TEXT,
    image_url TEXT, color TEXT, parent_ref INTEGER, sort_order INTEGER);
CREATE TABLE IF NOT EXISTS venue_category (
    serial INTEGER PRIMARY KEY, original_serial TEXT, name TEXT, description TEXT,
    image_url TEXT, color TEXT, parent_ref INTEGER, sort_order INTEGER);
CREATE TABLE IF NOT EXISTS attendee_category (
    serial INTEGER PRIMARY KEY, original_serial TEXT, name TEXT, description TEXT,
    image_url TEXT, color TEXT, parent_ref INTEGER, sort_order INTEGER);
CREATE TABLE IF NOT EXISTS category_item (type TEXT, category_serial INTEGER, item_serial INTEGER);

-- The action links, in sections: section names the section, none for the default one.
CREATE TABLE IF NOT EXISTS link (
    serial INTEGER PRIMARY KEY, event_serial INTEGER, title TEXT, url TEXT, sort_order INTEGER,
    section TEXT, image_url TEXT);

-- The pages of the event's own content (HTML), that links name by serial.
CREATE TABLE IF NOT EXISTS page (serial INTEGER PRIMARY KEY, title TEXT, html TEXT);

-- The pictures of the content that items name by serial (a venue's media_id), by their address.
CREATE TABLE IF NOT EXISTS media (serial INTEGER PRIMARY KEY, url TEXT);

CREATE TABLE IF NOT EXISTS map_region (
    serial INTEGER PRIMARY KEY, name TEXT, tiles_url TEXT, gps_lat REAL, gps_long REAL,
    zoom_level INTEGER, show_main_map INTEGER, min_zoom INTEGER, max_zoom INTEGER,
    sort_order INTEGER, subtitle TEXT, ocean_map INTEGER);

-- The user's own data, kept across downloads: favorites by item type and serial, with their code
-- (1, or the rank of a ranked favorite).
CREATE TABLE IF NOT EXISTS favorite (type TEXT, serial INTEGER, code INTEGER DEFAULT 1, PRIMARY KEY (type, serial));

-- The user's reminders: on or off for each event, with its own minutes before the start (NULL
-- for the default).
CREATE TABLE IF NOT EXISTS reminder (serial INTEGER PRIMARY KEY, minutes INTEGER, enabled INTEGER DEFAULT 0);

-- The favorite changes that the platform has not heard of yet: the last code of each item.
CREATE TABLE IF NOT EXISTS favorite_change (type TEXT, serial INTEGER, code INTEGER, PRIMARY KEY (type, serial));

-- The values that the user entered on the items' detail pages, by item and set (sent: the platform has them).
CREATE TABLE IF NOT EXISTS feedback (item_type TEXT, serial INTEGER, feedback_set TEXT, value TEXT, sent INTEGER DEFAULT 0,
    PRIMARY KEY (item_type, serial, feedback_set));

-- The sections of the items' detail pages, by kind of page (item_type: event, entry, venue,
-- attendee): each a section type, its title, action, data and style options (JSON).
CREATE TABLE IF NOT EXISTS section (
    serial INTEGER PRIMARY KEY, type TEXT, title TEXT, action TEXT, data TEXT, style_options TEXT,
    item_type TEXT, serial_ref INTEGER, sort_order INTEGER);

-- The posts of the social network that the app holds, newest first by timestamp (Unix ms):
-- pending posts are the user's, not yet posted, and deleted ones wait for the platform to delete them.
CREATE TABLE IF NOT EXISTS message (
    uuid TEXT PRIMARY KEY, parent_uuid TEXT, sender_id INTEGER, timestamp INTEGER, likes INTEGER,
    comments INTEGER, message TEXT, picture TEXT, picture_big TEXT, anonymous INTEGER, hashtags TEXT,
    visible INTEGER, file_path TEXT, pending INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0);

-- The likes that the user gave (1) or took back (0) and the platform has not heard of yet.
CREATE TABLE IF NOT EXISTS message_like (uuid TEXT PRIMARY KEY, liked INTEGER);

-- The user's comments that the platform has not taken yet.
CREATE TABLE IF NOT EXISTS pending_comment (
    uuid TEXT PRIMARY KEY, parent_uuid TEXT, message TEXT, timestamp INTEGER, anonymous INTEGER);

-- The polls of the sessions, as the platform last sent them: answers is a JSON array of
-- {id, text, votes}, and vote the ids of the answers that the user chose (sent: the platform has it).
CREATE TABLE IF NOT EXISTS poll (
    id INTEGER PRIMARY KEY, session_id TEXT, question TEXT, status TEXT, multiple INTEGER,
    answers TEXT, vote TEXT, sent INTEGER DEFAULT 0, sort_order INTEGER);

-- The hashtags of the posts that the app holds, for suggestions.
CREATE TABLE IF NOT EXISTS message_hashtag (uuid TEXT, tag TEXT);

-- The user's direct messages, by conversation (the other attendee's id) and time (Unix ms):
-- pending ones were written here and have not reached the platform.
CREATE TABLE IF NOT EXISTS direct_message (
    uuid TEXT PRIMARY KEY, conversation_id INTEGER, sender_id INTEGER, message TEXT, timestamp INTEGER,
    pending INTEGER DEFAULT 0, read INTEGER DEFAULT 0);

-- The messages of the sessions' live streams (kind: message or question), by time (Unix ms):
-- pending ones were written here and have not reached the platform.
CREATE TABLE IF NOT EXISTS stream_message (
    uuid TEXT PRIMARY KEY, session_id TEXT, kind TEXT, parent_uuid TEXT, message TEXT,
    anonymous INTEGER, sender_id INTEGER, timestamp INTEGER, pending INTEGER DEFAULT 0);

-- The event's messages to the attendees that the inbox holds, by time sent (Unix ms), and whether
-- they were read on this device.
CREATE TABLE IF NOT EXISTS inbox_message (
    id TEXT PRIMARY KEY, title TEXT, description TEXT, sent_time INTEGER, read INTEGER DEFAULT 0);

-- The pins that the user put on the maps: a title, the place, an image (a drawable's name) and details.
CREATE TABLE IF NOT EXISTS map_pin (
    id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, lat REAL, lon REAL, image TEXT, details TEXT);

-- The game actions that the user did (data: JSON, timestamp: ISO), until the platform has them (synced).
CREATE TABLE IF NOT EXISTS game_action (
    id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, data TEXT, timestamp TEXT, synced INTEGER DEFAULT 0);
