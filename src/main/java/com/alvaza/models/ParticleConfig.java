package com.alvaza.models;

public class ParticleConfig {
}
