package com.lanretro;

public class IPathInfo {
}
