-- Store server stand-in: tables shared by every report. Dates are relative to the day the
-- stand-in starts, so "today" always holds rows.
CREATE TABLE store (
    fdbh VARCHAR(10) PRIMARY KEY,   -- store number, sent back in every request header
    softname VARCHAR(20) NOT NULL,  -- business type; the app builds its grid from it
    fdip VARCHAR(40) NOT NULL,
    fdmm VARCHAR(40) NOT NULL
);
CREATE TABLE app_user (
    username VARCHAR(20) PRIMARY KEY,
    pwd VARCHAR(40) NOT NULL,
    fdbh VARCHAR(10) NOT NULL REFERENCES store(fdbh),
    valid_until DATE                -- NULL: no end; an ended account is refused (Dlzt 2)
);
