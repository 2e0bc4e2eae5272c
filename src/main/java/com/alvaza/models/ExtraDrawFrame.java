package com.alvaza.models;

public class ExtraDrawFrame {
}
