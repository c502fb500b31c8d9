package com.mivirel.events.models;

/**
 * A person of the network (another user), also the rows of the requests tabs: the same record as
 * a speaker.
 */
public class NetworkModel extends SpeakerModel {
}
