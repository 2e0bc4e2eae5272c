package com.alvaza.models;

public class Watermark {
}
