-- The content database. Times are Unix seconds.
CREATE TABLE IF NOT EXISTS info (db_version INTEGER);

CREATE TABLE IF NOT EXISTS event (
    serial INTEGER PRIMARY KEY, name TEXT, description TEXT, event_type TEXT,
    time_start INTEGER, time_end INTEGER, venue_serial INTEGER, parent_ref INTEGER,
    url TEXT, image_url TEXT, sort_order INTEGER, access_effect TEXT, access_restriction TEXT);

CREATE TABLE IF NOT EXISTS venue (
    serial INTEGER PRIMARY KEY, name TEXT, description TEXT, lat REAL, lng REAL,
    map_region INTEGER, sort_order INTEGER);

CREATE TABLE IF NOT EXISTS category (
    serial INTEGER PRIMARY KEY, name TEXT, type TEXT, parent_ref INTEGER, color TEXT,
    sort_order INTEGER);

CREATE TABLE IF NOT EXISTS event_category (event_serial INTEGER, category_serial INTEGER);

CREATE TABLE IF NOT EXISTS attendee (
    serial INTEGER PRIMARY KEY, first_name TEXT, last_name TEXT, company TEXT, title TEXT,
    email TEXT, picture_url TEXT);

CREATE TABLE IF NOT EXISTS link (
    serial INTEGER PRIMARY KEY, event_serial INTEGER, title TEXT, url TEXT, sort_order INTEGER);

CREATE TABLE IF NOT EXISTS map_region (
    serial INTEGER PRIMARY KEY, name TEXT, tiles_url TEXT, gps_lat REAL, gps_long REAL,
    zoom_level INTEGER, show_main_map INTEGER, min_zoom INTEGER, max_zoom INTEGER,
    sort_order INTEGER, subtitle TEXT, ocean_map INTEGER);
