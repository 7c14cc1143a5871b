package com.example.kanyahosakul.government.commonclass;

// TravelActivity only declares a field of this type; nothing calls a member, so it has none.
public class GPSTracker {
}
