package cache

interface CacheNode
